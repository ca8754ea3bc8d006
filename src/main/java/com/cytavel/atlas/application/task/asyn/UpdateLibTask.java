/*
 * Sets up the version-update library once NetTask is done. run builds an AppUpdateConfig from a
 * Retrofit instance and an IAppInfo, then passes it to HelloAppUpdate.init with the task's
 * context. The Retrofit base URL comes from the update library's own gateway lookup for the given
 * environment tag. Payload encryption is on only for release builds. The app info reads area and
 * city codes from LocationManager each time the library asks, so it gives the current values
 * rather than those at startup.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.NetworkingProvider;
import com.cytavel.startup.task.Task;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.init.config.AppUpdateConfig;
import com.cytavel.versionupdate.init.config.IAppInfo;

import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class UpdateLibTask extends Task {

    private boolean mIsRelease;
    private final String mEnvTag;

    public UpdateLibTask(boolean isRelease, String envTag){
        this.mIsRelease = isRelease;
        this.mEnvTag = envTag;
    }

    private Retrofit getRetrofit(final boolean isRelease ,final String envTag) {
        return Fetch.createRetrofit(new NetworkingProvider() {
            @Override
            public String url() {
                // The first argument is fixed; only envTag, passed in through the constructor,
                // varies the gateway URL.
                return  HelloAppUpdate.INSTANCE.getGatewayUrl("pro", envTag);
            }

            @Override
            public void onTestFailed() {

            }

            @Override
            public CryptoConfig customCryptoConfig() {
                CryptoConfig cryptoConfig = new CryptoConfig();
                // Release builds (isRelease true) get encrypted traffic; non-release builds leave
                // encryption off.
                cryptoConfig.setEncrypt(isRelease);
                return cryptoConfig;
            }
        });
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        //依赖NetTask
        return Collections.<Class<? extends Task>>singletonList(NetTask.class);
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        AppUpdateConfig appUpdateConfig = new AppUpdateConfig();
        appUpdateConfig.setRetrofit(getRetrofit(mIsRelease,mEnvTag));
        appUpdateConfig.setAppInfo(new IAppInfo() {
            @Override
            public String getAdCode() {
                return LocationManager.getInstance().getCurrentAdCode();
            }

            @Override
            public String getCityCode() {
                return LocationManager.getInstance().getCurrentCityCode();
            }

            @Override
            public String getCityGuid() {
                // No city GUID is provided; the library always receives an empty string.
                return "";
            }

            @Override
            public String getSourceId() {
                // The source id is the app's channel, read from the context at the moment of the
                // call.
                return AppUtils.getChannel(mContext);
            }

            @Override
            public String getSystemCode() {
                return "Ab2";
            }
        });
        HelloAppUpdate.INSTANCE.init(mContext, appUpdateConfig);
    }
}
