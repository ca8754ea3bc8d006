package com.cytavel.userbundle.scsshow.model.entity;

import java.io.Serializable;

/** What the success page shows: a title and a message in a colour (0: the default colour). */
public class SuccessInfo implements Serializable {
    private String title;
    private String message;
    private int messageColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageColor() {
        return messageColor;
    }

    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }
}
