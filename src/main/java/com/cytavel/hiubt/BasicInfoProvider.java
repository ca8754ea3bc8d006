package com.cytavel.hiubt;

/** The device, user and location details attached to every event. */
public interface BasicInfoProvider {

    String getAppName();

    String getAppVersion();

    String getOsVersion();

    String getSessionId();

    String getDeviceId();

    String getUserId();

    String getPhoneNumber();

    String getFingerprint();

    String getAdCode();

    String getCityCode();

    String getCityName();

    String getLatitude();

    String getLongitude();

    String getChannel();
}
