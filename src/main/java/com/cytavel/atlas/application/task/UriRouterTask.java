/*
 * Startup task that registers the URI router with a fixed scheme and host and two interceptors,
 * and turns on router logging when not a release build. It then initialises AppModule with envTag
 * and calls TravelModuleServiceManager.init. Its prerequisite depends on TaskManager's v2 switch:
 * DatabaseTask when v2 is enabled, NetTask otherwise.
 */
package com.cytavel.atlas.application.task;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.atlas.AppModule;
import com.cytavel.homepage.service.deeplinkads.DeeplinkAdsInterceptor;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriInterceptor;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.register.HelloRegisterConfig;
import com.cytavel.router.register.HelloRouterRegister;
import com.cytavel.router.register.RouterHost;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.travel.service.TravelModuleServiceManager;
import com.sankuai.waimai.router.components.DefaultLogger;
import com.sankuai.waimai.router.core.Debugger;

import java.util.ArrayList;
import java.util.List;

public class UriRouterTask extends Task {

    /**
     * The initial true is always replaced by the constructor argument.
     */
    private boolean isRelease = true;
    private final String envTag;

    public UriRouterTask(boolean isRelease, String envTag) {
        this.envTag = envTag;
        this.isRelease = isRelease;
    }

    private void initUriRouter() {
        HelloRegisterConfig registConfig = new HelloRegisterConfig();
        registConfig.setRouterHost(new RouterHost() {
            @Override
            public String getScheme() {
                return "hellofreight";
            }

            @Override
            public String getHost() {
                return "freight.com";
            }
        });

        List interceptors = new ArrayList<>();
        // Rewrites the path /hitch_chat to /chat/detail while buildUpon keeps the scheme, host and
        // query. For example, /hitch_chat?id=1 becomes /chat/detail?id=1. The interceptor calls
        // onNext in every case, so no request stops here.
        interceptors.add(new HelloUriInterceptor() {
            @Override
            protected void intercept(HelloUriRequest request, HelloUriCallback callback) {
                Uri uri = request.getUri();
                if(TextUtils.equals(uri.getPath(), "/hitch_chat"))
                {
                    uri = uri.buildUpon().path("/chat/detail").build();
                    request.setUri(uri);
                }
                callback.onNext();
            }
        });
        // Added after the path-rewrite interceptor in the list passed to the register config.
        interceptors.add(new DeeplinkAdsInterceptor());
        registConfig.setInterceptors(interceptors);
        HelloRouterRegister.INSTANCE.register(mContext, registConfig);

        // Router debug logging goes to DefaultLogger only in non-release builds.
        if (!isRelease) {
            Debugger.setLogger(DefaultLogger.INSTANCE);
            Debugger.setEnableLog(true);
        }

        // AppModule receives envTag in a Bundle under the "envTag" key, after router registration
        // has finished.
        Bundle bundle = new Bundle();
        bundle.putString("envTag", envTag);
        new AppModule().initialize(mContext, bundle);
        TravelModuleServiceManager.init();
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOn = new ArrayList<>();
        if (TaskManager.getInstance().isV2Enable()){
            dependsOn.add(DatabaseTask.class);
        } else {
            dependsOn.add(NetTask.class);
        }
        return dependsOn;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        initUriRouter();
    }
}
