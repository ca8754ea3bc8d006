/*
 * Collects constant server endpoints for each deployment stage: API hosts, a bike host, TCP hosts
 * and logging URLs, along with shared network timeouts. Nothing here selects a stage, so whichever
 * code reads these fields decides which stage's value applies.
 */
package com.cytavel.travel.environment.server;

public final class TravelServerConfig {
    public static final String fatApiHost = "fat-api.travel.example";
    public static final String uatApiHost = "uat-api.travel.example";
    public static final String vuatApiHost = "vuat-api.travel.example";
    public static final String devApiHost = "newdev-api.travel.example";
    public static final String prodApiHost = "api.travel.example";

    public static final String easybikeHost = "bike.travel.example";


    public static final String fatTcpHost = "fat.tcp.travel.example";
    public static final String uatTcpHost = "uat.tcp.travel.example";
    public static final String vuatTcpHost = "vuat.tcp.travel.example";
    public static final String tcpHost = "tcp.travel.example";


    /**
     * All five timeouts share one value, 8 * 1000 = 8000, but each is a separate constant, so
     * changing one leaves the others as they are.
     */
    public static final int connectTimeout = 8 * 1000;
    public static final int readTimeout = 8 * 1000;
    public static final int writeTimeout = 8 * 1000;
    public static final int callTimeout = 8 * 1000;
    public static final int pingTimeout = 8 * 1000;

    public static final String devUbtUrl = "https://dev-ubt.travel.example/yukon_logging";
    public static final String fatUbtUrl = "https://fat-ubt.travel.example/yukon_logging";
    public static final String uatUbtUrl = "https://uat-ubt.travel.example/yukon_logging";
    /**
     * The backup UAT logging URL holds exactly the same address as uatUbtUrl, so falling back to
     * it reaches the same endpoint.
     */
    public static final String uatBackupUbtUrl = "https://uat-ubt.travel.example/yukon_logging";
    public static final String prodUbtUrl = "https://ubt.travel.example/yukon_logging";
}
