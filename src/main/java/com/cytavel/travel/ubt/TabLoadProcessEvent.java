/*
 * Builds a custom UBT event named tabLoadingProcess that records one step of tab loading. The
 * constructor adds a fixed description and the step number as a string business field; for
 * example, point 5 gives tabLoadingPoint "5". TabLoadPoint lists the step codes 1 to 9.
 */
package com.cytavel.travel.ubt;

import com.cytavel.hiubt.event.CustomUbtEvent;

public class TabLoadProcessEvent extends CustomUbtEvent {

    private int tabLoadingPoint;

    public TabLoadProcessEvent(int point) {
        super("tabLoadingProcess", "");
        putBusinessInfo("description", "tab加载过程");
        putBusinessInfo("tabLoadingPoint", String.valueOf(point));
        this.tabLoadingPoint = point;
    }

    /**
     * The location-unchanged case uses 9, after TAB_LOADING_END's 8, so a higher code does not
     * mean a later step.
     */
    public static class TabLoadPoint {
        public static final int TAB_LOADING_START = 1;
        public static final int TAB_LOADING_GET_LOCATION_SUCCESS = 2;
        public static final int TAB_LOADING_GET_LOCATION_FAIL = 3;
        public static final int TAB_LOADING_REQUEST_TAB_INFO = 4;
        public static final int TAB_LOADING_REQUEST_TAB_SUCCESS = 5;
        public static final int TAB_LOADING_REQUEST_TAB_FAIL = 6;
        public static final int TAB_LOADING_SHOW_CACHE = 7;
        public static final int TAB_LOADING_END = 8;
        public static final int TAB_LOADING_GET_LOCATION_NOT_CHANGE = 9;
    }


}
