package cn.jiguang.share.android.ui;

/**
 * Stand-in for the share SDK's SnsPlatform, which is not served: ShareBoardlistener names it and
 * nothing shares through it.
 */
public class SnsPlatform {
}
