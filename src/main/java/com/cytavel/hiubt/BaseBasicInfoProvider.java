package com.cytavel.hiubt;

import android.content.Context;
import android.os.Build;

/** A provider that answers the app version and OS itself and empty values for the rest. */
public abstract class BaseBasicInfoProvider implements BasicInfoProvider {

    protected final Context context;
    protected String deviceId;

    public BaseBasicInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getAppName() {
        return context.getPackageName();
    }

    @Override
    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    @Override
    public String getSessionId() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getPhoneNumber() {
        return "";
    }

    @Override
    public String getFingerprint() {
        return "";
    }

    @Override
    public String getAdCode() {
        return "";
    }

    @Override
    public String getCityCode() {
        return "";
    }

    @Override
    public String getCityName() {
        return "";
    }

    @Override
    public String getLatitude() {
        return "0";
    }

    @Override
    public String getLongitude() {
        return "0";
    }

    @Override
    public String getChannel() {
        return "";
    }
}
