/*
 * Only written: Gson serializes content as the markdown text.
 */
package com.evvolor.retrofit.bean;

/**
 * The markdown part of the WeCom robot's message.
 */
public class Markdown {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
