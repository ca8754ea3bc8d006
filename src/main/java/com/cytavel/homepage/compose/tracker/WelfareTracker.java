package com.cytavel.homepage.compose.tracker;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.homepage.model.WelfareItemEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Analytics of the welfare module: each cell's exposure once per data refresh, and every tap.
 */
public class WelfareTracker {
    private List<WelfareItemEntity> refresh;
    private final Set<String> exposed = new HashSet<>();

    public List<WelfareItemEntity> getRefresh() {
        return refresh;
    }

    /** New data arrived: its cells count as not yet exposed. */
    public void setRefresh(List<WelfareItemEntity> refresh) {
        this.refresh = refresh == null ? null : new ArrayList<>(refresh);
        exposed.clear();
    }

    private static String key(WelfareItemEntity item) {
        return item.getContentType() + "|" + item.getTitle() + "|" + item.getButtonLink();
    }

    public void trackExposeAll(List<WelfareItemEntity> items) {
        if (items == null) return;
        for (WelfareItemEntity item : items) {
            if (!exposed.add(key(item))) continue;
            ExposeEvent event = new ExposeEvent("platform", "app_home_new", "platform_welfare", "platform_welfare", 1);
            event.putBusinessInfo("content_type", String.valueOf(item.getContentType()));
            event.putBusinessInfo("title", item.getTitle());
            event.putBusinessInfo("businessCode", item.getBusinessCode());
            HiUBT.getInstance().track(event);
        }
    }

    public void trackClick(WelfareItemEntity item) {
        if (item == null) return;
        ClickButtonEvent event = new ClickButtonEvent("platform", "app_home_new", "platform_welfare_click");
        event.putBusinessInfo("content_type", String.valueOf(item.getContentType()));
        event.putBusinessInfo("title", item.getTitle());
        event.putBusinessInfo("businessCode", item.getBusinessCode());
        HiUBT.getInstance().track(event);
    }
}
