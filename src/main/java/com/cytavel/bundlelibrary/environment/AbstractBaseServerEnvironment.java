package com.cytavel.bundlelibrary.environment;

import com.cytavel.gateway.enviroment.BackendSetting;

/**
 * A module's servers in the environment given by its tag (dev, devTest, fat, uat, vuat, pro): the
 * subclass names the servers of each environment; this class picks the current one. The TCP push
 * channel is reached at the address of {@link BackendSetting}.
 */
public abstract class AbstractBaseServerEnvironment {

    protected final String bundleName;
    protected String envTag;
    private final AbstractBaseH5Environment h5Environment;
    private EnvConfig currentConfig;

    public AbstractBaseServerEnvironment(String bundleName, String envTag, AbstractBaseH5Environment h5Environment) {
        this.bundleName = bundleName;
        this.h5Environment = h5Environment;
        setEnvTag(envTag);
    }

    protected abstract EnvConfig getDevConfig();

    protected abstract EnvConfig getFatConfig();

    protected abstract EnvConfig getUatConfig();

    protected abstract EnvConfig getVuatConfig();

    protected abstract EnvConfig getProConfig();

    /** The platform the module's requests name. */
    protected String getPlatform() {
        return "platform";
    }

    /** The module's name (its package by default). */
    public String getModuleName() {
        return bundleName;
    }

    public String getEnvTag() {
        return envTag;
    }

    /** Switches to the environment [tag]; an unknown tag means pro. */
    public void setEnvTag(String tag) {
        this.envTag = tag == null ? "" : tag;
        this.currentConfig = null;
        if (h5Environment != null) {
            h5Environment.setEnvTag(this.envTag);
        }
    }

    public EnvConfig getCurrentConfig() {
        if (currentConfig == null) {
            switch (envTag) {
                case "dev":
                case "devTest":
                    currentConfig = getDevConfig();
                    break;
                case "fat":
                    currentConfig = getFatConfig();
                    break;
                case "uat":
                    currentConfig = getUatConfig();
                    break;
                case "vuat":
                    currentConfig = getVuatConfig();
                    break;
                default:
                    currentConfig = getProConfig();
                    break;
            }
        }
        return currentConfig;
    }

    /** The API server's address as the module names it (the network layer reaches it through BackendSetting). */
    public String getServerUrl() {
        return getCurrentConfig().getDefaultServerUrl();
    }

    /** The base address of the module's API. */
    public String getApiBaseUrl() {
        return getServerUrl();
    }

    public String getUbtUrl() {
        return getCurrentConfig().getUbtUrl();
    }

    /** Host of the TCP push server. */
    public String getTcpServer() {
        return BackendSetting.pushHost();
    }

    /** Port of the TCP push server. */
    public int getTcpPort() {
        return BackendSetting.pushPort();
    }

    /** A request of this module could not reach its server: the configuration is read again on the next request. */
    public void onTestFailed() {
        currentConfig = null;
    }

    public AbstractBaseH5Environment getH5Environment() {
        return h5Environment;
    }

    public AbstractBaseH5Environment getBaseH5Environment() {
        return h5Environment;
    }
}
