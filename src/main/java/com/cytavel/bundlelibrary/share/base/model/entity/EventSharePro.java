package com.cytavel.bundlelibrary.share.base.model.entity;

import java.io.Serializable;

/**
 * An event page's share: what is shared (title, text, link, image) and the channel it is shared to.
 */
public class EventSharePro implements Serializable {

    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private String channel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
