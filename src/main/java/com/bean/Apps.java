package com.bean;

import com.orm.SugarRecord;

/**
 * An app whose notifications are read aloud: miuid its package name, name its label, number "001"
 * when it is watched.
 */
public class Apps extends SugarRecord {
    private String miuid;
    private String name;
    private String number;

    public String getMiuid() {
        return miuid;
    }

    public String getName() {
        return name;
    }
}
