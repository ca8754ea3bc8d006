/*
 * Request model tagged with the hitch.im.grey action, holding both order ids, both user ids, abKey
 * (default 1) and a city code.
 */
package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.hitch.utils.locationCityCode
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * cityCode is read from locationCityCode() once, as each instance is built.
 */
@ActionValue("hitch.im.grey")
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleImGreyRequest {
    /**
     * 朝向的orderId
     */
    var paxOrderid: String = ""
    /**
     * 自己的
     */
    var driverOrderId: String = ""
    /**
     * 目标的newId
     */
    var targetUserNewId: String = ""
    /**
     * 自己的newId
     */
    var senderUserNewId: String = ""
    /**
     * 1、判断是否在灰度，  1
     */
    var abKey: Int = 1
    /**
     * 定位的cityCode
     */
    var cityCode: String = locationCityCode()

}
