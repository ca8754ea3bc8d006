package com.cytavel.hiubt.event;

import java.util.LinkedHashMap;
import java.util.Map;

/** A technical point (monitoring) event with free properties. */
public class BasePointUbtEvent extends BaseUbtEvent {

    private final String pointId;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public BasePointUbtEvent(String pointId, String categoryId) {
        super("point", categoryId);
        this.pointId = pointId;
    }

    public String getPointId() {
        return pointId;
    }

    public BasePointUbtEvent addProperty(String key, Object value) {
        if (key != null) {
            properties.put(key, value == null ? "" : String.valueOf(value));
        }
        return this;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public BasePointUbtEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public BasePointUbtEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }

    @Override
    protected void fillFields(Map<String, Object> out) {
        out.put("pointId", pointId);
        if (!properties.isEmpty()) {
            out.put("properties", new LinkedHashMap<>(properties));
        }
    }
}
