package com.cytavel.atlas.business.portal.model.entity;

import java.io.Serializable;

/** The driver-side A/B settings that the home page may apply. */
public class DriverAbConfig implements Serializable {
    private String groupCode;

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
}
