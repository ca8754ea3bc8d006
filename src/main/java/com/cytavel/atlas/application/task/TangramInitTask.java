/*
 * Startup task that sets up the config-center client. It builds three condition matchers, a
 * ClientInfo with module tags and an MD5 of the user GUID, and a Retrofit instance from Fetch
 * aimed at a gateway chosen by envTag. These go into one Configuration passed to
 * ConfigCenterManager.init, after the plugin receives a GUID provider. dependsOn names NetTask,
 * whose run performs Fetch.Companion.init before createRetrofit is used here.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;

import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.configcenterclient.ClientInfo;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigCenterPlugin;
import com.cytavel.configcenterclient.ConfigCenterUtils;
import com.cytavel.configcenterclient.Configuration;
import com.cytavel.configcenterclient.abtest.AppVersionRangeConditionMatcher;
import com.cytavel.configcenterclient.abtest.CityAdCodeConditionMatcher;
import com.cytavel.configcenterclient.abtest.UserPhoneNumberSuffixConditionMatcher;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.NetworkingProvider;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class TangramInitTask extends Task {

    private boolean isRelease;

    /**
     * run switches on this value directly, so it must not be null: a switch on a null String
     * throws NullPointerException.
     */
    private String envTag;

    /**
     * Sent as the app code and platform code in ClientInfo.
     */
    private static final String TANGRAM_APP_CODE = "HELLOAPP";
    private static final String TANGRAM_PLATFORM_CODE = "Android";

    public TangramInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public void run() {
        // Captures mContext when run executes, for use by the version matcher.
        Context context = mContext;
        // Raw list that holds the three matchers in the order they are added below.
        List matchers = new ArrayList<>();

        // Each matcher reads its value when called, not when it is built. The version comes from
        // AppUtils, the phone number from the stored user, and the city and area codes from
        // LocationManager.
        AppVersionRangeConditionMatcher appVersionRangeConditionMatcher = new AppVersionRangeConditionMatcher() {
            @Override
            public String getAppVersion() {
                return AppUtils.getVersionName(context);
            }
        };

        UserPhoneNumberSuffixConditionMatcher userPhoneNumberSuffixConditionMatcher = new UserPhoneNumberSuffixConditionMatcher() {
            @Override
            public String getPhoneNumber() {
                return DBAccessor.getInstance().getUserAccessor().getPhoneNumber();
            }
        };

        CityAdCodeConditionMatcher cityAdCodeConditionMatcher = new CityAdCodeConditionMatcher() {
            @Override
            public String getCityCode() {
                return LocationManager.getInstance().getCurrentCityCode();
            }

            @Override
            public String getAdCode() {
                return LocationManager.getInstance().getCurrentAdCode();
            }
        };

        // Fixed array of eleven module tags handed to ClientInfo.
        String[] moduleTags = new String[]{
            "abTest",
            "grayRelease",
            "Platform",
            "quataZo",
            "hitch",
            "pay",
            "moments",
            "eBike",
            "bike",
            "TrainTicket",
                "h5offline"
        };

        matchers.add(appVersionRangeConditionMatcher);
        matchers.add(userPhoneNumberSuffixConditionMatcher);
        matchers.add(cityAdCodeConditionMatcher);

        // md5 stays null when no user GUID is stored. Any non-null GUID, empty or not, is hashed
        // with ConfigCenterUtils.md5.
        String md5 = null;
        String md5Temp = DBAccessor.getInstance().getUserAccessor().getUserGuid();
        if(md5Temp != null) {
            md5 = ConfigCenterUtils.md5(md5Temp);
        }


        String baseUrl = "https://mobileconfig-gateway.app.example/api";
        // Unknown tags fall to default, which uses the same gateway as "pro". The initial
        // assignment is always overwritten by one of the cases.
        switch (envTag) {
            case "dev":
                baseUrl = "https://dev-mobileconfig-gateway.app.example/api";
                break;
            case "fat":
                baseUrl = "https://fat-mobileconfig-gateway.app.example/api";
                break;
            case "uat":
                baseUrl = "https://uat-mobileconfig-gateway.app.example/api";
                break;
            case "pro":
                baseUrl = "https://mobileconfig-gateway.app.example/api";
                break;
            default:
                baseUrl = "https://mobileconfig-gateway.app.example/api";
                break;
        }

        // Effectively final copy so the anonymous NetworkingProvider can capture it.
        String finalBaseUrl = baseUrl;
        ClientInfo clientInfo = new ClientInfo(TANGRAM_APP_CODE, TANGRAM_PLATFORM_CODE,
                AppUtils.getVersionName(context), md5, moduleTags);
        Retrofit retrofit = Fetch.createRetrofit(new NetworkingProvider() {

            @Override
            public String url() {
                return finalBaseUrl;
            }

            // Crypto is switched off for this Retrofit, unlike the NetTask Config, which enables
            // encryption.
            @Override
            public CryptoConfig customCryptoConfig() {
                CryptoConfig cryptoConfig = new CryptoConfig();
                cryptoConfig.setEnabled(false);
                return cryptoConfig;
            }

            @Override
            public void onTestFailed() {
            }
        });
        // The debug flag is the negation of isRelease. baseUrl is passed again alongside the
        // Retrofit already built on it.
        Configuration configuration =
            new Configuration(retrofit, matchers, clientInfo, !isRelease, baseUrl);

        // The GUID here is read on each call, whereas the md5 in ClientInfo is fixed when run
        // executes.
        ConfigCenterPlugin.INSTANCE.setInfoProvider(new ConfigCenterPlugin.InfoProvider() {
            @Override
            public Object getUserGuid() {
                return DBAccessor.getInstance().getUserAccessor().getUserGuid();
            }
        });

        // init comes last, after the Configuration is complete and the info provider is set.
        ConfigCenterManager.getInstance().init(configuration);
    }
}
