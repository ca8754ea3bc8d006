/*
 * Holds the fixed connection settings for each of the five tiers dev, fat, uat, vuat and prod: API
 * host, TCP host, port and UBT URL. UserEnvironment reads one set of four per tier into an
 * EnvConfig.
 */
package com.cytavel.balance.environment.server;

/**
 * 此类记录服务器相关的 HOST 信息
 */
public final class UserServerConfig {

    public static final String DEV_API_HOST = "dev-api.service.example";

    public static final String FAT_API_HOST = "fat-api.service.example";

    public static final String UAT_API_HOST = "uat-api.service.example";

    public static final String VUAT_API_HOST = "vuat-api.service.example";

    public static final String PROD_API_HOST = "api.service.example";


    /**
     * TCP hosts go in as the second EnvConfig argument, right before the port.
     */
    public static final String DEV_TCP_HOST = "dev-tcp.service.example";

    public static final String FAT_TCP_HOST = "fat.tcp.service.example";

    public static final String UAT_TCP_HOST = "uat.tcp.service.example";

    public static final String VUAT_TCP_HOST = "vuat.tcp.service.example";

    public static final String PROD_TCP_HOST = "tcp.service.example";


    /**
     * Every tier uses the same port, 8000.
     */
    public static final int DEV_PORT = 8000;

    public static final int FAT_PORT = 8000;

    public static final int UAT_PORT = 8000;

    public static final int VUAT_PORT = 8000;

    public static final int PROD_PORT = 8000;


    public static final String DEV_UBT_URL = "https://dev-ubt.service.example/yukon_logging";

    public static final String FAT_UBT_URL = "https://fat-ubt.service.example/yukon_logging";

    public static final String UAT_UBT_URL = "https://uat-ubt.service.example/yukon_logging";

    /**
     * Holds the same value as UAT_UBT_URL, so the uat and vuat tiers log to one place.
     */
    public static final String VUAT_UBT_URL = "https://uat-ubt.service.example/yukon_logging";

    public static final String PROD_UBT_URL = "https://ubt.service.example/yukon_logging";

}
