/*
 * Describes the travel bundle's server stages. Each override returns one EnvConfig for its stage
 * with an API host, a socket host, port 8000 and a logging URL. The constructor passes the bundle
 * id, the channel and a new TravelH5Environment to the base class, then registers with
 * UpdateEnvironmentManager so it can be notified of updates.
 */
package com.cytavel.travel.environment;

import com.cytavel.bundlelibrary.environment.AbstractBaseServerEnvironment;
import com.cytavel.bundlelibrary.environment.EnvConfig;
import com.cytavel.bundlelibrary.environment.UpdateEnvironmentManager;
import com.cytavel.travel.environment.h5.TravelH5Environment;

public class TravelEnvironment extends AbstractBaseServerEnvironment {
    private static final String PLATFORM = "platform";

    public TravelEnvironment(String channel) {
        super("com.cytavel.travelbundle", channel, new TravelH5Environment(channel));
        // Registers after super() returns, so the base class is already fully set up when it joins
        // the manager.
        UpdateEnvironmentManager.getInstance().register(this);
    }

    @Override
    protected EnvConfig getDevConfig() {
        //开发环境
        return EnvConfig.create("newdev-api.mobility.example",
                "devsocket.gateway.example",
                8000,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvConfig getFatConfig() {
        //集成环境（测试环境）
        return EnvConfig.create("fat-api.mobility-cn.example", "fat.tcp.ridegate.example", 8000, "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvConfig getUatConfig() {
        //系统环境（预发布环境）
        return EnvConfig.create("uat-api.mobility-cn.example", "uat.tcp.ridegate.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvConfig getVuatConfig() {
        //验收环境（灰度环境）
        return EnvConfig.create("vuat-api.mobility.example", "vuat.tcp.ridegate.example", 8000, "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvConfig getProConfig() {
        //生产环境
        return EnvConfig.create("api.mobility-cn.example", "tcp.ridegate.example", 8000, "https://ubt.mobility.example/yukon_logging");
    }

    public TravelH5Environment getH5Environment() {
        // The cast holds because the constructor passed a TravelH5Environment to the base class.
        return (TravelH5Environment) getBaseH5Environment();
    }

    @Override
    protected String getPlatform() {
        return PLATFORM;
    }

}
