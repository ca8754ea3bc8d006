/*
 * Page-exit events matching PageView page id for page id, so entering and leaving a page can be
 * reported as a pair; each getter builds a fresh event.
 */
package com.cytavel.freight.ubt

import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 页面退出事件生成类
 */
@Suppress("unused")
object PageViewOut {

    val freightDrivCheckCode get() = PageViewOutEvent(CATEGORY_EXPRESS, "freight_driv_check_code")
    val drivCheckCode get() = PageViewOutEvent(CATEGORY_EXPRESS, "driv_check_code")
    val driv_check_code_faq get() = PageViewOutEvent(CATEGORY_EXPRESS, "driv_check_code_faq")
    val freightDrivNavigation get() = PageViewOutEvent(CATEGORY_EXPRESS, "freight_driv_navigation")
    val freight_driv_float get() = getFreightPageViewOutEvent("freight_driv_float")
    val freight_driv_float_permisson_pop get() = getFreightPageViewOutEvent("freight_driv_float_permisson_pop")
}
