package com.cytavel.user.service.services.walletb;

/** What a wallet cell shows on its card: title, subtitle, button and link texts and an icon. */
public class CardModel {
    private String title = "";
    private String subTitle = "";
    private String buttonText = "";
    private String linkText = "";
    private int iconRes;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getButtonText() { return buttonText; }
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }
    public String getLinkText() { return linkText; }
    public void setLinkText(String linkText) { this.linkText = linkText; }
    public int getIconRes() { return iconRes; }
    public void setIconRes(int iconRes) { this.iconRes = iconRes; }
}
