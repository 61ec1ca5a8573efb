/*
 * Read-only Gson row whose field names must match the backend's JSON keys; isvip is a string, so
 * it is compared as "0", not as a number.
 */
package com.evvolor.retrofit.bean;

/**
 * A reminder sound of the backend: isvip "0" is free, and url is where the sound is fetched.
 */
public class songs {
    private String name;
    private String isvip;
    private String url;

    public String getName() {
        return name;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getUrl() {
        return url;
    }
}
