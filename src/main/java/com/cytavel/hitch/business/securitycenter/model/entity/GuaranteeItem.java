package com.cytavel.hitch.business.securitycenter.model.entity;

import java.io.Serializable;

/**
 * A guarantee of the safety guarantee dialog: its id, name, icon, button, state ("1" on) and page.
 */
public class GuaranteeItem implements Serializable {
    private String itemId;
    private String itemName;
    private String iconUrl;
    private String buttonLabel;
    private String status;
    private String url;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
