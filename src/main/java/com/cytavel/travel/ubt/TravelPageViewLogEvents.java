/*
 * Holds reusable page view log events for the home tabs, the network diagnosis pages and the
 * global exception popup. Each PageViewLogEvent takes two strings. All the home-tab events share
 * the same second string except PV_MAIN_TRAVEL, which uses a different one.
 */
package com.cytavel.travel.ubt;

import com.cytavel.bundlelibrary.ubt.PageViewLogEvent;

public class TravelPageViewLogEvents {

    // - 首页

    public static final PageViewLogEvent
            PV_MAIN_TAB_BIKE = new PageViewLogEvent("APP_首页_单车", "首页"),
            PV_MAIN_TAB_EV_BIKE = new PageViewLogEvent("APP_首页_助力车", "首页"),
            PV_MAIN_TAB_CAR = new PageViewLogEvent("APP_首页_共享汽车", "首页"),
            PV_MAIN_TAXI = new PageViewLogEvent("APP_首页_打车", "首页"),
            PV_MAIN_HITCH = new PageViewLogEvent("APP_首页_顺风车", "首页"),
            PV_MAIN_TRAVEL = new PageViewLogEvent("APP_首页_出行", "出行");

    //检查网络说明页-查看详情
    public static final PageViewLogEvent
            PV_NETWORK_DIAGNOSIS = new PageViewLogEvent("APP_出行_检查网络说明页", "平台"),
            PV_NETWORK_DIAGNOSIS_DETAIL = new PageViewLogEvent("APP_出行_检查网络说明_网络诊断详情页", "平台");

    //全局灾中弹窗
    public static final PageViewLogEvent
            PV_GLOBAL_EXCEPTION_TIPS = new PageViewLogEvent("APP_全局灾中提示弹窗", "平台");
}
