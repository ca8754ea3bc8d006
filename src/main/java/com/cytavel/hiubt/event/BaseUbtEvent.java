package com.cytavel.hiubt.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: its type, category and the business info attached to it. HiUBT adds the
 * common fields and records it.
 */
public abstract class BaseUbtEvent {

    private final String eventType;
    private final String categoryId;
    private final long createTime = System.currentTimeMillis();
    private final Map<String, String> businessInfo = new LinkedHashMap<>();

    protected BaseUbtEvent(String eventType, String categoryId) {
        this.eventType = eventType;
        this.categoryId = categoryId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public BaseUbtEvent putBusinessInfo(String key, Object value) {
        if (key != null) {
            businessInfo.put(key, value == null ? "" : String.valueOf(value));
        }
        return this;
    }

    public BaseUbtEvent putAllBusinessInfo(Map<String, ?> info) {
        if (info != null) {
            for (Map.Entry<String, ?> e : info.entrySet()) {
                putBusinessInfo(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Map<String, String> getBusinessInfo() {
        return businessInfo;
    }

    /** The fields of this event type (page, button, ...) for the record. */
    protected void fillFields(Map<String, Object> out) {
    }

    /** Everything the event carries, in the order it is reported. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("eventType", eventType);
        map.put("categoryId", categoryId);
        fillFields(map);
        map.put("time", createTime);
        if (!businessInfo.isEmpty()) {
            map.put("businessInfo", new LinkedHashMap<>(businessInfo));
        }
        return map;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }
}
