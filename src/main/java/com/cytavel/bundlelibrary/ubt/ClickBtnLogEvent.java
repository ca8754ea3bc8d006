package com.cytavel.bundlelibrary.ubt;

import com.cytavel.hiubt.event.ClickButtonEvent;

/** A click given as (button, page, category). */
public class ClickBtnLogEvent extends ClickButtonEvent {

    public ClickBtnLogEvent(String buttonName, String pageName, String category) {
        super(category, pageName, buttonName);
    }
}
