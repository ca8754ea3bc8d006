package com.cytavel.hiubt.event;

import java.util.Map;

/** A page was left. */
public class PageViewOutEvent extends PageViewEvent {

    public PageViewOutEvent(String categoryId, String pageId) {
        super("pageViewOut", categoryId, pageId);
    }

    @Override
    public PageViewOutEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public PageViewOutEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }
}
