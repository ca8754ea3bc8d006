/*
 * Keeps one child business per travel type in a map. register stores it under its getTravelType()
 * value, and getChildBusiness looks it up.
 */
package com.cytavel.travel.business.main.childbusiness

import com.cytavel.travel.service.services.childbusiness.ITravelChildBusiness

/**
 * 主页业务管理类
 *
 */
object MainPageBusinessManager {

    private val childBusinesses = HashMap<Int, ITravelChildBusiness>()

    fun getChildBusiness(travelType: Int): ITravelChildBusiness? {
        return childBusinesses.get(travelType)
    }

    fun register(childBusiness: ITravelChildBusiness) {
        // Registering again with the same travel type replaces the earlier entry, and unregistered
        // types return null.
        childBusinesses.put(childBusiness.getTravelType(), childBusiness)
    }
}
