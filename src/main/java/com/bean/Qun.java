package com.bean;

import com.orm.SugarRecord;

/**
 * A friend's sound: name the friend's name, author the uri of the sound played for that friend.
 */
public class Qun extends SugarRecord {
    private String name;
    private String author;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
