package com.bean;

import com.orm.SugarRecord;

/**
 * One history row: miuid the device id, author the sender with the keyword, number "time&keyword",
 * name the message text.
 */
public class Book extends SugarRecord {
    private String miuid;
    private String author;
    private String number;
    private String name;

    public String getMiuid() {
        return miuid;
    }

    public void setMiuid(String miuid) {
        this.miuid = miuid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
