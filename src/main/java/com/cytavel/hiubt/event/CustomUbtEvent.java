package com.cytavel.hiubt.event;

import java.util.Map;

/** A named custom event. */
public class CustomUbtEvent extends BaseUbtEvent {

    private final String eventId;

    public CustomUbtEvent(String eventId, String categoryId) {
        super("custom", categoryId);
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public CustomUbtEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public CustomUbtEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }

    @Override
    protected void fillFields(Map<String, Object> out) {
        out.put("eventId", eventId);
    }
}
