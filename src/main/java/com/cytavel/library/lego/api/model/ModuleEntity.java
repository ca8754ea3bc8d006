package com.cytavel.library.lego.api.model;

import java.io.Serializable;

/**
 * One module of a page as the server composes it: the key that picks its card, its data (any JSON
 * value), whether it may be cached for the next start, and the page and UI version it belongs to.
 */
public class ModuleEntity implements Serializable {

    private String moduleKey;
    private String moduleName;
    private Boolean needCache;
    private Object moduleData;
    private String dslUrl;
    private String pageKey;
    private String uiVersion;
    private Object trackParam;

    public ModuleEntity() {
    }

    public ModuleEntity(String moduleKey, String moduleName, Boolean needCache) {
        this.moduleKey = moduleKey;
        this.moduleName = moduleName;
        this.needCache = needCache;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Boolean getNeedCache() {
        return needCache;
    }

    public void setNeedCache(Boolean needCache) {
        this.needCache = needCache;
    }

    public Object getModuleData() {
        return moduleData;
    }

    public void setModuleData(Object moduleData) {
        this.moduleData = moduleData;
    }

    public String getDslUrl() {
        return dslUrl;
    }

    public void setDslUrl(String dslUrl) {
        this.dslUrl = dslUrl;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    public Object getTrackParam() {
        return trackParam;
    }

    public void setTrackParam(Object trackParam) {
        this.trackParam = trackParam;
    }
}
