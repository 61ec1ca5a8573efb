package com.evvolor.retrofit.bean;

/**
 * The answer of selshop, which no screen asks for.
 */
public class HttpShop {
}
