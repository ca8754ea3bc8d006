/*
 * Page-view events for the freight driver pages; each getter builds a fresh event, and the last
 * two go through getFreightPageViewEvent, which makes the same constructor call. PageViewOut has
 * an entry for each page id here.
 */
package com.cytavel.freight.ubt

import com.cytavel.hiubt.event.PageViewEvent

/**
 * 页面跳转事件生成类
 */
@Suppress("unused")
object PageView {

    val freightDrivCheckCode get() = PageViewEvent(CATEGORY_EXPRESS, "freight_driv_check_code")
    val drivCheckCode get() = PageViewEvent(CATEGORY_EXPRESS, "driv_check_code")
    val driv_check_code_faq get() = PageViewEvent(CATEGORY_EXPRESS, "driv_check_code_faq")
    val freightDrivNavigation get() = PageViewEvent(CATEGORY_EXPRESS, "freight_driv_navigation")
    val freight_driv_float get() = getFreightPageViewEvent("freight_driv_float")
    val freight_driv_float_permisson_pop get() = getFreightPageViewEvent("freight_driv_float_permisson_pop")

}
