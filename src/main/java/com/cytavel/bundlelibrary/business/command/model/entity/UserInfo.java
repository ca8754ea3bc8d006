package com.cytavel.bundlelibrary.business.command.model.entity;

import java.io.Serializable;

/** The signed-in user as the app keeps them. */
public class UserInfo implements Serializable {
    private String guid;
    private String newId;
    private String mobile;
    private String token;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getNewId() { return newId; }
    public void setNewId(String newId) { this.newId = newId; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
