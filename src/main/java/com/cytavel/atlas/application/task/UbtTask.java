/*
 * Startup task that initialises HiUBT event reporting with a server URL chosen by env and a lazily
 * built provider of device, user, location, session and channel details. It then enables or
 * disables reporting based on privacy state. run first caches the channel that getChannel returns,
 * then calls hiUbtInit and only after that HiUBT.getInstance().setEnabled. The session id is
 * memoised per task instance and kept under "sp_app_ssid" through SPHandle. dependsOn names
 * AppEnvironmentTask.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.cytavel.atlas.application.App;
import com.cytavel.atlas.utils.FingerPrintHelper;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.hiubt.BaseBasicInfoProvider;
import com.cytavel.hiubt.BasicInfoProvider;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.IHiUBTConfiguration;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UbtTask extends MainTask {

    private final boolean isRelease;

    private final String env;

    /**
     * Memoised session id, null until getUbtSSid first runs.
     */
    private String cachedUbtSSid;

    /**
     * Set in run before HiUBT.init, so getChannel has a value by the time the provider exists.
     */
    private String cachedChannelId;
    /**
     * Obtained when the task is constructed, and shared by the location getters in the provider.
     */
    private final LocationManager locationManager = LocationManager.getInstance();

    public UbtTask(boolean isRelease, String env) {
        this.isRelease = isRelease;
        this.env = env;
    }

    /**
     * 获取APP 启动SESSONID
     *
     * @return APP 启动SESSONID
     */
    private String getUbtSSid() {
        // Returns the in-memory value once set. Otherwise it reads "sp_app_ssid"; if that is empty
        // it generates a UUID, drops the dashes (36 characters minus 4 gives 32) and stores the
        // result, so later reads of the key return the same id.
        if (cachedUbtSSid != null) {
            return cachedUbtSSid;
        }
        String sid = SPHandle.getInstance(mContext).getString("sp_app_ssid");
        if (TextUtils.isEmpty(sid)) {
            sid = UUID.randomUUID().toString().replace("-", "");
            SPHandle.getInstance(mContext).putString("sp_app_ssid", sid);
        }
        cachedUbtSSid = sid;
        return cachedUbtSSid;
    }

    private void hiUbtInit() {

        String configUrl = "https://uat-apmgw.app.example/metrics";
        // env must not be null, because a switch on a null String throws NullPointerException.
        // Unknown tags fall back to the uat endpoint, and "pre" has its own case here.
        switch (env) {
            case "dev":
                configUrl = "https://dev-apmgw.app.example/metrics";
                break;
            case "fat":
                configUrl = "https://fat-apmgw.app.example/metrics";
                break;
            case "uat":
                configUrl = "https://uat-apmgw.app.example/metrics";
                break;
            case "pro":
                configUrl = "https://apmgw.app.example/metrics";
                break;
            case "pre":
                configUrl = "https://pre-apmgw.app.example/metrics";
                break;
            default:
                configUrl = "https://uat-apmgw.app.example/metrics";
                break;
        }

        String finalConfigUrl = configUrl;
        HiUBT.init(new IHiUBTConfiguration() {
            // Built on the first getBasicInfoProvider call and returned unchanged afterwards.
            private BasicInfoProvider basicInfoProvider;


            @Override
            public boolean isDebug() {
                return !isRelease;
            }

            @Override
            public String getServerUrl() {
                return finalConfigUrl;
            }

            @Override
            public BasicInfoProvider getBasicInfoProvider() {
                if (basicInfoProvider == null) {
                    basicInfoProvider = new BaseBasicInfoProvider(UbtTask.this.mContext) {
                        @Override
                        public String getAppName() {
                            return AppUtils.getAppName(UbtTask.this.mContext);
                        }

                        @Override
                        public String getSessionId() {
                            return getUbtSSid();
                        }

                        @Override
                        public String getDeviceId() {
                            // deviceId is inherited from BaseBasicInfoProvider. It is filled from
                            // DeviceInfoUtil only while empty, so the lookup repeats only if it
                            // returned an empty value.
                            if(TextUtils.isEmpty(deviceId))
                            {
                                deviceId = DeviceInfoUtil.Companion.getInstance().getDeviceId();
                            }
                            return deviceId;
                        }

                        @Override
                        public String getUserId() {
                            return App.component().getAccountInfo().getUserId();
                        }

                        @Override
                        public String getPhoneNumber() {
                            return App.component().getAccountInfo().getPhoneNumber();
                        }

                        @Override
                        public String getFingerprint() {
                            return FingerPrintHelper.getFingerprint(UbtTask.this.mContext);
                        }

                        @Override
                        public String getAdCode() {
                            return locationManager.getCurrentAdCode();
                        }

                        @Override
                        public String getCityCode() {
                            return locationManager.getCurrentCityCode();
                        }

                        @Override
                        public String getCityName() {
                            return locationManager.getCityName();
                        }

                        @Override
                        public String getLatitude() {
                            // Returns "0" when no location is known. Otherwise it returns
                            // Double.toString of the latitude; for example 31.23 becomes "31.23".
                            // getLongitude follows the same rule.
                            AMapLocation location = locationManager.getCurrentLocation();
                            if (location == null) {
                                return "0";
                            }
                            return Double.toString(location.getLatitude());
                        }

                        @Override
                        public String getLongitude() {
                            if (locationManager.getCurrentLocation() == null) {
                                return "0";
                            }
                            return Double.toString(locationManager.getCurrentLatLng().longitude);
                        }

                        @Override
                        public String getChannel() {
                            return cachedChannelId;
                        }
                    };
                }
                return basicInfoProvider;
            }

            @Override
            public Context getContext() {
                return UbtTask.this.mContext;
            }
        });
    }

    private void initUbt() {
        hiUbtInit();
        // Must follow hiUbtInit, since getInstance is only used after HiUBT.init.
        HiUBT.getInstance().setEnabled(isEnableUbt());
    }

    /**
     * True once the app has been activated before or the user has agreed to privacy terms. A first
     * launch without consent therefore keeps reporting disabled.
     */
    private boolean isEnableUbt() {
        return !UserConfigUtils.isFirstActive(mContext) || PrivacyUtils.isPrivacyAgreed(mContext);
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOn = new ArrayList<>();
        dependsOn.add(AppEnvironmentTask.class);
        return dependsOn;
    }

    @Override
    public void run() {
        // Cached before initUbt so getChannel returns the channel rather than null when HiUBT
        // asks.
        cachedChannelId = AppUtils.getChannel(mContext);
        initUbt();
    }
}
