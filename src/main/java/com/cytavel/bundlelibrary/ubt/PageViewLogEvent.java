package com.cytavel.bundlelibrary.ubt;

import com.cytavel.hiubt.event.PageViewEvent;

/** A page view given as (page, category). */
public class PageViewLogEvent extends PageViewEvent {

    public PageViewLogEvent(String pageName, String category) {
        super(category, pageName);
    }
}
