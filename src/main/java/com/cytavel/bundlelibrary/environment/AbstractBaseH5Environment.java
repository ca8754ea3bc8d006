package com.cytavel.bundlelibrary.environment;

import com.cytavel.gateway.enviroment.BackendSetting;

/**
 * Where a module's H5 pages are in the current environment: "base url" + "env path/" +
 * "latest/index.html#/" + page. The addresses go through {@link BackendSetting}, so they are
 * reached on the configured backend (this machine), not on the hosts the module names.
 */
public abstract class AbstractBaseH5Environment {

    protected final String bundleName;
    protected String envTag;

    public AbstractBaseH5Environment(String bundleName, String envTag) {
        this.bundleName = bundleName;
        this.envTag = envTag == null ? "" : envTag;
    }

    /** The H5 base address as the module names it, ending with "/". */
    protected abstract String getBaseUrl();

    public String getBundleName() {
        return bundleName;
    }

    public String getEnvTag() {
        return envTag;
    }

    void setEnvTag(String envTag) {
        this.envTag = envTag == null ? "" : envTag;
    }

    /** The path segment of the environment: "dev" (dev, devTest), "fat", "uat", "vuat"; empty for pro. */
    public String getEnvPath() {
        switch (envTag) {
            case "dev":
            case "devTest":
                return "dev";
            case "fat":
                return "fat";
            case "uat":
                return "uat";
            case "vuat":
                return "vuat";
            default:
                return "";
        }
    }

    /** The address of the H5 page [page] (e.g. "user-protocol" or "order?id=1"). */
    public String getUrl(String page) {
        return BackendSetting.resolve(pageBase() + (page == null ? "" : page));
    }

    /** The address of an article page chosen by its query (e.g. "guid=..."). */
    public String getArticleUrl(String query) {
        return BackendSetting.resolve(pageBase() + "article?" + (query == null ? "" : query));
    }

    private String pageBase() {
        String base = getBaseUrl() == null ? "" : getBaseUrl();
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        String path = getEnvPath();
        return base + (path.isEmpty() ? "" : path + "/") + "latest/index.html#/";
    }
}
