/*
 * Factory functions for the four tracking event types, each setting CATEGORY_EXPRESS as the
 * category. Click, Expose, PageView and PageViewOut call them so that every event shares the
 * category.
 */
package com.cytavel.freight.ubt

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

const val CATEGORY_EXPRESS = "hbird"

fun getFreightClickEvent(pageId:String,buttonName:String):ClickButtonEvent {
    return ClickButtonEvent(CATEGORY_EXPRESS,pageId,buttonName)
}

fun getFreightExposeEvent(pageId: String,moduleId: String):ExposeEvent {
    // The module id is passed as both the third and fourth arguments, with 1 as the last.
    return ExposeEvent(CATEGORY_EXPRESS,pageId,moduleId,moduleId,1)
}

fun getFreightPageViewEvent(page: String):PageViewEvent {
    return PageViewEvent(CATEGORY_EXPRESS,page)
}

fun getFreightPageViewOutEvent(page: String):PageViewOutEvent {
    return PageViewOutEvent(CATEGORY_EXPRESS,page)
}
