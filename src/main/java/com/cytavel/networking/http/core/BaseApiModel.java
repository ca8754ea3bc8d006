package com.cytavel.networking.http.core;

/**
 * Base of every gateway request body. The action comes from the class's {@link ActionValue}; the gateway client
 * fills token, system code, app version and sys tag from its {@link Config} where the request left them empty.
 */
public class BaseApiModel {

    private String action;
    private String token;
    private String systemCode;
    private String version;
    private String clientId;
    private String __sysTag;

    public BaseApiModel() {
        ActionValue value = getClass().getAnnotation(ActionValue.class);
        if (value != null) {
            action = value.value();
        }
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String get__sysTag() {
        return __sysTag;
    }

    public void set__sysTag(String sysTag) {
        this.__sysTag = sysTag;
    }
}
