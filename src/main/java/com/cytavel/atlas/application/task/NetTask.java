/*
 * Startup task that builds one shared OkHttpClient and uses it to set up two networking layers:
 * the CKNetworking client and the Fetch HTTP stack. It then gives the account, captcha and
 * security clients hosts from FetchManager. run hands off to initNet, which reads the stored
 * sysTag and picks a secret-key endpoint from envTag before it creates the client. Both layers get
 * the same client, sysTag, release flag, global listener and secret-key endpoint, with dynamic
 * crypto on. dependsOn names UbtTask as the only prerequisite.
 */
package com.cytavel.atlas.application.task;

import android.text.TextUtils;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cytavel.atlas.config.GlobalConfig;
import com.cytavel.atlas.utils.GlobalNetClientListener;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.RequestInterceptor;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.InitData;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.doraemonkitnoop.HbDoraemonKitService;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.httpdns.CytaVelDns;
import com.cytavel.httpdns.IDnsResult;
import com.cytavel.httpdns.cache.BeaconConfig;
import com.cytavel.logger.interceptor.LoggerNetInterceptor;
import com.cytavel.networking.http.core.AuthInfoProvider;
import com.cytavel.networking.http.core.Config;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.platform.accountinfo.net.UserInfoNetClient;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.VersionUtils;
import com.cytavel.securitykit.net.SecurityKitNetClient;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;
import com.cytavel.swipecaptchaimpl.net.SwipeCaptchaNetClient;
import com.cytavel.thread.pool.HelloIOThreadExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class NetTask extends MainTask {

    /**
     * Release flag from the constructor. Its negation turns on InitData logging, and it is passed
     * as the release flag to both InitData and Config.
     */
    private final boolean isRelease;

    /**
     * Only "dev", "fat", "uat" and "pro" select a secret-key endpoint in initNet. Any other value,
     * including null, keeps the fat endpoint, because each test calls equals on the literal.
     */
    private final String envTag;


    public NetTask(boolean isRelease,String envTag){
        this.isRelease = isRelease;
        this.envTag = envTag;
    }



    /**
     * HTTP DNS is installed only when the stored "http_dns_abtest" flag is true. The flag is false
     * when the key is absent, so by default the client uses OkHttp's system DNS.
     */
    private OkHttpClient createClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        boolean openHttpDnsAbtest = SPHandle.getInstance(mContext).getBoolean("http_dns_abtest",false);
        if (openHttpDnsAbtest){
            CytaVelDns dns = new CytaVelDns(mContext);
            // Reports each DNS outcome as an httpdns_result event. success is "0" when ip is null
            // or empty and "1" otherwise, and the ip, host and cache flag are sent with it.
            dns.setDnsResultListener(new IDnsResult() {
                @Override
                public void onDnsResult(String ip, String host, boolean isFromCache) {
                    Logger.info("haveHttpDnsResult","haveHttpDnsResult:"+host+"   cache time:"+BeaconConfig.INSTANCE.getCacheTime(ip));
                    HashMap<String,String> result = new HashMap<>();
                    if (TextUtils.isEmpty(ip)){
                        result.put("success","0");

                    }else {
                        result.put("success","1");

                    }
                    result.put("result",ip);
                    result.put("host",host);
                    result.put("isCache", String.valueOf(isFromCache));
                    UbtUtil.addPlatformCustomEvent("httpdns_result",result);
                }
            });
            builder.dns(dns);
        }

        //http线程池
        Dispatcher dispatcher = new Dispatcher(HelloIOThreadExecutor.Companion.getExecutor());
        // The per-host limit scales with the core count: an 8-core device allows 8 * 4 = 32
        // concurrent requests per host. Calls run on the shared IO executor rather than on a pool
        // that OkHttp creates itself.
        dispatcher.setMaxRequestsPerHost(Runtime.getRuntime().availableProcessors() * 4);
        builder.dispatcher(dispatcher);

        // RequestInterceptor is registered with addInterceptor, so OkHttp treats it as an
        // application interceptor on every call made through this client.
        return builder.addInterceptor(new RequestInterceptor(mContext)).build();
    }

    private void initNet(){
        // Fingerprint collection is on if the user agreed to privacy terms or this is not the
        // first activation. This is the same condition UbtTask.isEnableUbt uses for event
        // reporting.
        DeviceFingerprint.setCollectEnabled(PrivacyUtils.isPrivacyAgreed(mContext) || !UserConfigUtils.isFirstActive(mContext));

        //动态密钥
        String sysTag = SPHandle.getInstance(mContext).getString("__sysTag",null);
        // The default equals the fat endpoint, so an unrecognised envTag behaves like "fat".
        String secretUrl = "https://fat-api.app.example/secretkey";
        if ("dev".equals(envTag)){
            secretUrl = "https://newdev-api.app.example/secretkey";
        }else if ("fat".equals(envTag)){
            secretUrl = "https://fat-api.app.example/secretkey";
        }else if ("uat".equals(envTag)){
            secretUrl = "https://uat-api.app.example/secretkey";
        }else if ("pro".equals(envTag)){
            secretUrl = "https://api.app.example/secretkey";
        }

        // Created once and handed to both CKNetworking and Config below, so both layers share the
        // dispatcher, the interceptor and the optional DNS.
        OkHttpClient client = createClient();

        InitData initData = new InitData();
        initData.setHasEnableLog(!isRelease);
        initData.setChannel(AppUtils.getChannel(mContext));
        initData.setVersionName(AppUtils.getVersionName(mContext));
        initData.setVersionCode(VersionUtils.getVersionCode(mContext));
        initData.setSystemCode("Ab2");
        initData.setRelease(isRelease);
        initData.set__sysTag(sysTag);
        initData.setTcpReceiverPermission(GlobalConfig.TCP_BROADCAST_PERMISSION);
        initData.setAppid(1);

        // The client is built and dynamic crypto is enabled before CKNetworkingHelper.init
        // receives initData. CKNetworking.client() is used afterwards to attach the global
        // listener, so that step comes after buildClient.
        CKNetworking.getInstance().buildClient(client);
        CKNetworking.getInstance().enableDynamicCrypto(true,secretUrl);
        CKNetworkingHelper.init(mContext,initData);

        CKNetworking.client().addHttpCallListener(GlobalNetClientListener.getInstance(mContext));
        // Debug-kit hooks bracket the Fetch setup. onBeforeNetInit runs before the Config is built
        // and onAfterNetInit runs after Fetch.Companion.init.
        HbDoraemonKitService.onBeforeNetInit();

        Config config = new Config();
        // Token and user id are read from DBAccessor each time the provider is asked, not captured
        // when the Config is built.
        config.setAuthInfoProvider(new AuthInfoProvider() {
            @Override
            public String getAppKey() {
                return "";
            }

            @Override
            public String getToken() {
                return DBAccessor.getInstance().getUserAccessor().getToken();
            }

            @Override
            public String getUserId() {
                return DBAccessor.getInstance().getUserAccessor().getUserId();
            }
        });
        // Cache control is true when "NetCacheControl" has never been stored.
        config.setCacheControl(SPHandle.getInstance(mContext).getBoolean("NetCacheControl",true));
        config.setSystemCode("Ab2");
        config.setSysTag(sysTag);
        config.setEncrypt(true);
        config.setRelease(isRelease);
        config.setNetClientListener(GlobalNetClientListener.getInstance(mContext));
        config.setInterceptors(Collections.singletonList(new LoggerNetInterceptor(mContext)));
        config.setOkHttpClient(client);
        config.setDynamicCrypto(true);
        config.setSecretKeyUrl(secretUrl);

        Fetch.Companion.init(mContext, config);

        HbDoraemonKitService.onAfterNetInit();

        FetchManager.Companion.getInstance().getHost(BizTypeEnum.HITCH.getBizType());

        // Each client gets its host from FetchManager by business key. The account client passes
        // the literal "platform", while the captcha client passes BizTypeEnum.PLATFORM's value.
        UserInfoNetClient.INSTANCE.initEnv(FetchManager.Companion.getInstance().getHost("platform"));

        SwipeCaptchaNetClient.INSTANCE.initEnv(FetchManager.Companion.getInstance().getHost(BizTypeEnum.PLATFORM.getBizType()));

        SecurityKitNetClient.INSTANCE.initEnv(FetchManager.Companion.getInstance().getHost(BizTypeEnum.RISKCONTROL.getBizType()));

    }


    /**
     * Returns a new list whose only entry is UbtTask.
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> task = new ArrayList<>();
        task.add(UbtTask.class);
        return task;
    }

    @Override
    public void run() {
        initNet();
    }
}
