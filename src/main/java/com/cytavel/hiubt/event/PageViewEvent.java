package com.cytavel.hiubt.event;

import java.util.Map;

/** A page was entered. */
public class PageViewEvent extends BaseUbtEvent {

    private final String pageId;

    public PageViewEvent(String categoryId, String pageId) {
        super("pageView", categoryId);
        this.pageId = pageId;
    }

    protected PageViewEvent(String eventType, String categoryId, String pageId) {
        super(eventType, categoryId);
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    @Override
    public PageViewEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public PageViewEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }

    @Override
    protected void fillFields(Map<String, Object> out) {
        out.put("pageId", pageId);
    }
}
