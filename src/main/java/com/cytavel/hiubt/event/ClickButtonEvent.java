package com.cytavel.hiubt.event;

import java.util.Map;

/** A button on a page was clicked. */
public class ClickButtonEvent extends BaseUbtEvent {

    private final String pageId;
    private final String buttonName;

    public ClickButtonEvent(String categoryId, String pageId, String buttonName) {
        super("clickButton", categoryId);
        this.pageId = pageId;
        this.buttonName = buttonName;
    }

    public String getPageId() {
        return pageId;
    }

    public String getButtonName() {
        return buttonName;
    }

    @Override
    public ClickButtonEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public ClickButtonEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }

    @Override
    protected void fillFields(Map<String, Object> out) {
        out.put("pageId", pageId);
        out.put("buttonName", buttonName);
    }
}
