/*
 * Read-only Gson target; a missing versionCode stays 0 and a missing updateUrl stays null.
 */
package com.evvolor.retrofit.bean;

/**
 * The version answer: versionCode, and updateUrl, which holds the prices "year,life".
 */
public class UpdateBean {
    private int versionCode;
    private String updateUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
