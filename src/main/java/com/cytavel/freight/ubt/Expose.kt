/*
 * Each getter creates a new ExposeEvent through getFreightExposeEvent, which passes the module id
 * twice and a final 1.
 */
package com.cytavel.freight.ubt

import com.cytavel.hiubt.event.ExposeEvent

/**
 * 曝光事件生成类
 */
object Expose {

    val freight_driv_float_new_order_tips get() = getFreightExposeEvent("freight_driv_float", "freight_driv_float_new_order_tips")

    val freight_driv_seek_list_sound_paly get() = getFreightExposeEvent("freight_driv_seek_list", "freight_driv_seek_list_sound_paly")

    val freight_driv_seek_list_float_tips get() = getFreightExposeEvent("freight_driv_seek_list", "freight_driv_seek_list_float_tips")
}
