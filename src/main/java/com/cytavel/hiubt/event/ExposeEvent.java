package com.cytavel.hiubt.event;

import java.util.Map;

/** A module (or content in it) was shown on a page. */
public class ExposeEvent extends BaseUbtEvent {

    private final String pageId;
    private final String moduleId;
    private final String contentId;
    private final int exposureTimes;

    public ExposeEvent(String categoryId, String pageId, String moduleId, String contentId, int exposureTimes) {
        super("expose", categoryId);
        this.pageId = pageId;
        this.moduleId = moduleId;
        this.contentId = contentId;
        this.exposureTimes = exposureTimes;
    }

    public String getPageId() {
        return pageId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getExposureTimes() {
        return exposureTimes;
    }

    @Override
    public ExposeEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public ExposeEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }

    @Override
    protected void fillFields(Map<String, Object> out) {
        out.put("pageId", pageId);
        out.put("moduleId", moduleId);
        out.put("contentId", contentId);
        out.put("exposureTimes", exposureTimes);
    }
}
