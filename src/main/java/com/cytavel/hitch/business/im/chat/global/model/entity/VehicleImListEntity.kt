package com.cytavel.hitch.business.im.chat.global.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown response fields are ignored. Missing fields keep their defaults: greyResult stays false
 * and the string flags stay empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleImListEntity {
    /**
     * 命中灰度的标志
     * true  命中快捷，
     * false 不命中
     */
    var greyResult: Boolean = false

    /**
     * 订单完成时间
     */
    var orderFinishedTime:Long = 0

    /**
     * 订单状态
     */
    var orderStatus: Int = 0

    /**
     * 发送者的role  1 乘客  0 车主
     */
    var senderRole:Int = 0
    /**
     * 订单ID
     */
    var orderId:String =""
    /**
     * 是否可以发送IM
     */
    var allowSendMsg:String =""
    /**
     * 是否专线车主身份
     */
    var realDriver:String =""
    /**
     * 订单是否有效
     */
    var validOrder:String =""

}
