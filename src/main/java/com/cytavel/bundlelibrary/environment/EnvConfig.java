package com.cytavel.bundlelibrary.environment;

/**
 * The servers of one environment (dev, fat, uat, vuat, pro) as a module names them: the API host
 * (or server address), the TCP push host and port, and the analytics upload address.
 */
public class EnvConfig {

    private final String apiHost;
    private final String tcpHost;
    private final int port;
    private final String ubtUrl;

    private EnvConfig(String apiHost, String tcpHost, int port, String ubtUrl) {
        this.apiHost = apiHost == null ? "" : apiHost;
        this.tcpHost = tcpHost == null ? "" : tcpHost;
        this.port = port;
        this.ubtUrl = ubtUrl == null ? "" : ubtUrl;
    }

    public static EnvConfig create(String apiHost, String tcpHost, int port, String ubtUrl) {
        return new EnvConfig(apiHost, tcpHost, port, ubtUrl);
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getTcpHost() {
        return tcpHost;
    }

    public int getPort() {
        return port;
    }

    public String getUbtUrl() {
        return ubtUrl;
    }

    /** The API server's address: the host as given, with https:// when it names no scheme. */
    public String getDefaultServerUrl() {
        if (apiHost.isEmpty() || apiHost.contains("://")) {
            return apiHost;
        }
        return "https://" + apiHost;
    }
}
