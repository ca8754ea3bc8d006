/*
 * Holds reusable click log events for the home message entry and for the network exception tips
 * bar and its detail-diagnosis button, each built from three strings.
 */
package com.cytavel.travel.ubt;

import com.cytavel.bundlelibrary.ubt.ClickBtnLogEvent;

public class TravelClickLogEvents {

    //消息
    public static final ClickBtnLogEvent CLICK_MAIN_MSG_BTN = new ClickBtnLogEvent("APP_首页_消息入口", "APP_首页", "消息");

    public static final ClickBtnLogEvent
            CLICK_NETWORK_EXCEPTION_TIPS = new ClickBtnLogEvent("APP_出行_静态提示条", "APP_首页_出行", "平台"),
            CLICK_NETWORK_EXCEPTION_DETAIL_BTN = new ClickBtnLogEvent("APP_出行_检查网络说明页_查看详情诊断按钮", "APP_出行_检查网络说明页", "平台");

}
