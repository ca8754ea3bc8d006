package com.cytavel.corebundle.net.model.data;

/**
 * What the app tells the networking kit at start.
 */
public class InitData {
    private boolean hasEnableLog;
    private String channel;
    private String versionName;
    private int versionCode;
    private String systemCode;
    private boolean release;
    private String __sysTag;
    private String tcpReceiverPermission;
    private int appid;

    public boolean isHasEnableLog() { return hasEnableLog; }
    public void setHasEnableLog(boolean hasEnableLog) { this.hasEnableLog = hasEnableLog; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getSystemCode() { return systemCode; }
    public void setSystemCode(String systemCode) { this.systemCode = systemCode; }
    public boolean isRelease() { return release; }
    public void setRelease(boolean release) { this.release = release; }
    public String get__sysTag() { return __sysTag; }
    public void set__sysTag(String sysTag) { this.__sysTag = sysTag; }
    public String getTcpReceiverPermission() { return tcpReceiverPermission; }
    public void setTcpReceiverPermission(String tcpReceiverPermission) { this.tcpReceiverPermission = tcpReceiverPermission; }
    public int getAppid() { return appid; }
    public void setAppid(int appid) { this.appid = appid; }
}
