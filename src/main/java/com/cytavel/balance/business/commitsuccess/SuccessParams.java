/*
 * Holds the texts and image resource id for the success screen. It is Serializable so
 * CommitSuccessActivity can carry it whole as an Intent extra.
 */
package com.cytavel.balance.business.commitsuccess;

import java.io.Serializable;

public class SuccessParams implements Serializable {

    /**
     * A drawable resource id that the screen uses only when it is above 0, so the default 0 keeps
     * the layout's image.
     */
    private int imageId;

    private String title;

    private String confirm;

    private String content;

    private String topBarTitle;

    public String getConfirm() {
        return confirm;
    }

    public String getContent() {
        return content;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getTopBarTitle() {
        return topBarTitle;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopBarTitle(String topBarTitle) {
        this.topBarTitle = topBarTitle;
    }
}
