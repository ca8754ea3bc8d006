package com.cytavel.hiubt;

import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.hiubt.event.PTMContent;
import com.cytavel.publicbundle.logger.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The app's analytics tracker. Each tracked event gets the common fields (app, device, user,
 * location from the configured BasicInfoProvider, plus global properties), is kept in a local
 * record of the latest events and is written to the log. Nothing is recorded while disabled.
 */
public final class HiUBT {

    private static final String TAG = "HiUBT";
    /** How many events the local record keeps. */
    public static final int MAX_RECORDS = 500;

    private static final HiUBT INSTANCE = new HiUBT();

    private volatile IHiUBTConfiguration configuration;
    private volatile boolean enabled = true;
    private final Map<String, String> globalProperties = new LinkedHashMap<>();
    private final LinkedList<Map<String, Object>> records = new LinkedList<>();

    private HiUBT() {
    }

    public static void init(IHiUBTConfiguration configuration) {
        INSTANCE.configuration = configuration;
    }

    public static HiUBT getInstance() {
        return INSTANCE;
    }

    public IHiUBTConfiguration getConfiguration() {
        return configuration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Adds properties that every later event carries. */
    public void addGlobalProperties(Map<String, String> properties) {
        if (properties == null) {
            return;
        }
        synchronized (globalProperties) {
            globalProperties.putAll(properties);
        }
    }

    /** Records one event. */
    public void track(BaseUbtEvent event) {
        if (event == null || !enabled) {
            return;
        }
        Map<String, Object> record = new LinkedHashMap<>(event.toMap());
        IHiUBTConfiguration config = configuration;
        BasicInfoProvider info = config == null ? null : config.getBasicInfoProvider();
        if (info != null) {
            Map<String, Object> common = new LinkedHashMap<>();
            try {
                common.put("appName", info.getAppName());
                common.put("appVersion", info.getAppVersion());
                common.put("os", info.getOsVersion());
                common.put("sessionId", info.getSessionId());
                common.put("deviceId", info.getDeviceId());
                common.put("userId", info.getUserId());
                common.put("channel", info.getChannel());
                common.put("adCode", info.getAdCode());
                common.put("cityCode", info.getCityCode());
                common.put("lat", info.getLatitude());
                common.put("lng", info.getLongitude());
            } catch (RuntimeException e) {
                Logger.error(TAG, "basic info unavailable", e);
            }
            record.put("common", common);
        }
        synchronized (globalProperties) {
            if (!globalProperties.isEmpty()) {
                record.put("global", new LinkedHashMap<>(globalProperties));
            }
        }
        synchronized (records) {
            records.addLast(record);
            while (records.size() > MAX_RECORDS) {
                records.removeFirst();
            }
        }
        Logger.debug(TAG, new JSONObject(record).toString());
    }

    /** A custom event with business info. */
    public void trackEvent(String eventId, String categoryId, Map<String, ?> params) {
        track(new CustomUbtEvent(eventId, categoryId).putAllBusinessInfo(params));
    }

    /** An advert shown inside the app: its page, block and point and what it showed. */
    public void trackInternalAd(String categoryId, String pageId, String block, String point, PTMContent content) {
        CustomUbtEvent event = new CustomUbtEvent("internal_ad", categoryId);
        event.putBusinessInfo("pageId", pageId);
        event.putBusinessInfo("block", block);
        event.putBusinessInfo("point", point);
        event.putAllBusinessInfo(content);
        track(event);
    }

    /** An advert outside the app that brought the user in (campaign parameters). */
    public void trackExternalAd(String medium, String source, String content, String campaign, String term) {
        CustomUbtEvent event = new CustomUbtEvent("external_ad", "platform");
        event.putBusinessInfo("utm_medium", medium);
        event.putBusinessInfo("utm_source", source);
        event.putBusinessInfo("utm_content", content);
        event.putBusinessInfo("utm_campaign", campaign);
        event.putBusinessInfo("utm_term", term);
        track(event);
    }

    /** The latest recorded events, oldest first. */
    public List<Map<String, Object>> getRecords() {
        synchronized (records) {
            return Collections.unmodifiableList(new ArrayList<>(records));
        }
    }

    public void clearRecords() {
        synchronized (records) {
            records.clear();
        }
    }
}
