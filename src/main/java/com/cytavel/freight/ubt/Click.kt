/*
 * Holds the click-tracking events for the freight driver pages, each built from CATEGORY_EXPRESS,
 * a page id and a button name. Members declared with get() build a new ClickButtonEvent on every
 * read. The last five are plain vals built once through getFreightClickEvent when Click is first
 * used, so every report reuses that same object.
 */
package com.cytavel.freight.ubt

import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * 点击事件 生成类
 */

object Click {

    /**
     * The getter creates a fresh event each time, so one caller's changes to an event do not reach
     * the next read.
     */
    val freight_driv_check_code_resend_code get() = ClickButtonEvent(CATEGORY_EXPRESS, "freight_driv_check_code", "freight_driv_check_code_resend_code")

    val freight_driv_check_code_contact_order_phone get() = ClickButtonEvent(CATEGORY_EXPRESS, "freight_driv_check_code", "freight_driv_check_code_contact_order_phone")

    val freight_driv_check_code_contact_cs get() = ClickButtonEvent(CATEGORY_EXPRESS, "freight_driv_check_code", "freight_driv_check_code_contact_cs")

    val freight_driv_check_code_confirm_finish_order get() = ClickButtonEvent(CATEGORY_EXPRESS, "freight_driv_check_code", "freight_driv_check_code_confirm_finish_order")

    /**
     * Uses the page id driv_check_code, the same id as PageView.drivCheckCode.
     */
    val confirm_finish_order get() = ClickButtonEvent(CATEGORY_EXPRESS, "driv_check_code", "confirm_finish_order")

    val driv_check_code_receiver_phone get() = ClickButtonEvent(CATEGORY_EXPRESS, "freight_driv_check_code", "driv_check_code_receiver_phone")

    val resend_code get() = ClickButtonEvent(CATEGORY_EXPRESS, "driv_check_code", "resend_code")

    val driv_check_code_faq_resend_code get() = ClickButtonEvent(CATEGORY_EXPRESS, "driv_check_code_faq", "driv_check_code_faq_resend_code")

    val driv_check_code_faq_contact_order_phone get() = ClickButtonEvent(CATEGORY_EXPRESS, "driv_check_code_faq", "driv_check_code_faq_contact_order_phone")

    val driv_check_code_faq_contact_cs get() = ClickButtonEvent(CATEGORY_EXPRESS, "driv_check_code_faq", "driv_check_code_faq_contact_cs")

    val freight_driv_navigation_go get() = ClickButtonEvent(CATEGORY_EXPRESS, "freight_driv_navigation", "freight_driv_navigation_go")

    /**
     * Created once during object initialization and shared by every read.
     */
    val freight_driv_float_click = getFreightClickEvent("freight_driv_float", "freight_driv_float_click")

    val freight_driv_seek_list_sound_paly = getFreightClickEvent("freight_driv_seek_list", "freight_driv_seek_list_sound_paly")

    val freight_driv_float_new_order_tips = getFreightClickEvent("freight_driv_float", "freight_driv_float_new_order_tips")

    val freight_driv_float_permisson_pop_open = getFreightClickEvent("freight_driv_float_permisson_pop", "freight_driv_float_permisson_pop_open")

    val freight_driv_seek_list_float_tips = getFreightClickEvent("freight_driv_seek_list", "freight_driv_seek_list_float_tips")
}
