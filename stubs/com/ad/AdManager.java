package com.ad;

/**
 * Stand-in for the ad SDK's AdManager, which is not served: the history page only declares a
 * field of it, and no ad is ever shown.
 */
public class AdManager {
}
