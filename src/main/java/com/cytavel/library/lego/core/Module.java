package com.cytavel.library.lego.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cytavel.library.lego.engine.LayoutConfig;
import com.cytavel.library.lego.engine.support.IModulePerformance;
import com.cytavel.library.lego.engine.support.ModulePerformance;
import com.cytavel.library.lego.protocol.ActionEvent;
import com.cytavel.library.lego.protocol.ILifeCircleListener;
import com.cytavel.library.lego.protocol.IModule;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.cytavel.library.lego.support.ExtensionManager;
import com.google.gson.Gson;

/**
 * Base of the cards and sub cards of a Lego page: its identity on the page (id, key, pageKey), the
 * page it is attached to (parent, context), the page's event channel and settings, and the module
 * data the server sent for it.
 */
public abstract class Module implements IModule, ILayout {

    private int id;
    private String key = "";
    private String pageKey;
    private MutableLiveData<ActionEvent> eventData;
    private Observer<ActionEvent> eventObserver;
    private ILifeCircleListener lifeCircleListener;
    private Context context;
    private ViewGroup parent;
    private Gson gs;
    private LayoutConfig layoutConfig;
    private final IModulePerformance performance = new ModulePerformance(() -> key);
    private boolean needCache;
    private String uiVersion;
    private Object moduleData;
    private String dslUrl;
    private ExtensionManager extension;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key == null ? "" : key;
    }

    @Override
    public String getPageKey() {
        return pageKey;
    }

    @Override
    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    @Override
    public MutableLiveData<ActionEvent> getEventData() {
        return eventData;
    }

    @Override
    public void setEventData(MutableLiveData<ActionEvent> eventData) {
        this.eventData = eventData;
    }

    @Override
    public Observer<ActionEvent> getEventObserver() {
        return eventObserver;
    }

    @Override
    public void setEventObserver(Observer<ActionEvent> eventObserver) {
        this.eventObserver = eventObserver;
    }

    @Override
    public ILifeCircleListener getLifeCircleListener() {
        return lifeCircleListener;
    }

    @Override
    public void setLifeCircleListener(ILifeCircleListener lifeCircleListener) {
        this.lifeCircleListener = lifeCircleListener;
    }

    /** The page's context, from the list the module is attached to. */
    public Context getContext() {
        return context;
    }

    /** The page's list the module is attached to. */
    public ViewGroup getParent() {
        return parent;
    }

    public Gson getGs() {
        if (gs == null) {
            gs = new Gson();
        }
        return gs;
    }

    public LayoutConfig getLayoutConfig() {
        return layoutConfig;
    }

    public void setLayoutConfig(LayoutConfig layoutConfig) {
        this.layoutConfig = layoutConfig;
    }

    public IModulePerformance getPerformance() {
        return performance;
    }

    /** Whether the module's data may be kept for the next start. */
    public boolean getNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    /** The UI generation the module is drawn in (LegoUIVersion). */
    public String getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    /** The module data last handed in with onDataRefresh. */
    public Object getModuleData() {
        return moduleData;
    }

    /** The address of the module's template, for modules drawn from one. */
    public String getDslUrl() {
        return dslUrl;
    }

    public void setDslUrl(String dslUrl) {
        this.dslUrl = dslUrl;
    }

    @Override
    public ExtensionManager getExtension() {
        return extension;
    }

    @Override
    public void setExtension(ExtensionManager extension) {
        this.extension = extension;
    }

    @Override
    public void onAttachPage(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
    }

    @Override
    public void onDetachPage() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (eventObserver != null && eventData != null) eventData.removeObserver(eventObserver);
    }

    @Override
    public void onDataRefresh(Object moduleData, LegoDataSource legoDataSource) {
        this.moduleData = moduleData;
    }

    @Override
    public void afterDataRefresh() {
    }

    /** Sends an event to every module of the page and to the page's observers. */
    public void sendEvent(String action) {
        sendEvent(action, null);
    }

    public void sendEvent(String action, Bundle bundle) {
        if (eventData != null) {
            eventData.setValue(new ActionEvent(action, bundle));
        }
    }

    /** A page parameter (LayoutConfig.addParam). */
    public Object getExtra(String key) {
        return layoutConfig == null ? null : layoutConfig.getParam(key);
    }

    public boolean isActivityFinish() {
        if (!(context instanceof Activity)) return context == null;
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }
}
