/*
 * Filled with setters and serialized by Gson into {"msgtype": ..., "markdown": {"content": ...}};
 * null fields are left out, which is Gson's default.
 */
package com.evvolor.retrofit.bean;

/**
 * The WeCom group robot's message: msgtype "markdown" and its markdown part.
 */
public class qywxtext {
    private String msgtype;
    private Markdown markdown;

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setMarkdown(Markdown markdown) {
        this.markdown = markdown;
    }
}
