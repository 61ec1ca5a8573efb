/*
 * Read-only Gson row filled from the backend's JSON keys; all three values, the price included,
 * arrive as strings, and renaming a field breaks its mapping.
 */
package com.evvolor.retrofit.bean;

/**
 * A group of the directory: wxname is its category, wxinfo the text that is copied, wxh its price.
 */
public class wxqun {
    private String wxname;
    private String wxinfo;
    private String wxh;

    public String getWxname() {
        return wxname;
    }

    public String getWxinfo() {
        return wxinfo;
    }

    public String getWxh() {
        return wxh;
    }
}
