package com.cheyaoshi.ckshare;

import java.io.Serializable;

/**
 * What is shared: to which channel (share type), title, description, link and picture, and, for a mini program, its
 * user name, path and type (0 release, 2 test).
 */
public class ShareInfo implements Serializable {
    private int shareType;
    private String title;
    private String desc;
    private String imageUrl;
    private int imageResId;
    private String shareUrl;
    private String miniProgramUserName;
    private String miniProgramPath;
    private int miniProgramType;

    public int getShareType() { return shareType; }
    public void setShareType(int shareType) { this.shareType = shareType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getImageResId() { return imageResId; }
    public void setImageResId(int imageResId) { this.imageResId = imageResId; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getMiniProgramUserName() { return miniProgramUserName; }
    public void setMiniProgramUserName(String miniProgramUserName) { this.miniProgramUserName = miniProgramUserName; }
    public String getMiniProgramPath() { return miniProgramPath; }
    public void setMiniProgramPath(String miniProgramPath) { this.miniProgramPath = miniProgramPath; }
    public int getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(int miniProgramType) { this.miniProgramType = miniProgramType; }
}
