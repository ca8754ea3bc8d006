package com.cytavel.bundlelibrary.ubt;

import com.cytavel.hiubt.event.BasePointUbtEvent;

/** A numbered point of the app's start (e.g. 3 main page loading, 4 loaded). */
public class ApplicationStartEvent extends BasePointUbtEvent {

    private final int point;

    private ApplicationStartEvent(int point) {
        super("application_start", UbtUtil.CATEGORY_PLATFORM);
        this.point = point;
        addProperty("point", point);
    }

    public static ApplicationStartEvent create(int point) {
        return new ApplicationStartEvent(point);
    }

    public int getPoint() {
        return point;
    }
}
