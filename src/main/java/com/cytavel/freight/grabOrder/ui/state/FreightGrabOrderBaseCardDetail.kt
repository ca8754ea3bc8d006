/*
 * Holds the display data for one freight order card, mostly optional rich-text fields, and
 * presents itself to the grab-order list as an order-card row.
 */
package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

data class FreightGrabOrderBaseCardDetail(
    val passengerOrderNo: String? = null,
    val topBgColor: String? = null,
    //出发时间
    val pickUpTime: RichTextEntity? = null,
    //里程
    val distanceDesc: RichTextEntity? = null,
    //到达时间
    val arrivalTime: RichTextEntity? = null,
    //出发地
    val departure: RichTextEntity? = null,
    //目的地
    val destination: RichTextEntity? = null,
    val tags: List<OrderDetailTags>? = null,
    //货物信息
    val additionalNotes: RichTextEntity? = null,
    //备注
    val orderRemark: RichTextEntity? = null,
    //价格显示
    val priceDesc: RichTextEntity? = null,
    val metricId : String? = null,
    val subBizType : Int = 0
) : FreightGrabOrderBaseItem(), Serializable {

    //奖励金
    var driverBounty: Int = 0
        /**
         * Bounty, discount and vehicleTypeNotes sit outside the constructor, so they are left out
         * of equals, hashCode, copy and toString, and only this class can change them from their
         * defaults.
         */
        private set

    //降价金额
    var driverDiscount: Int = 0
        private set

    //注意事项
    var vehicleTypeNotes: RichTextEntity? = null
        private set

    /**
     * Makes the multi-type list adapter draw this item with the order-card layout.
     */
    override fun getItemType(): Int {
        return ORDER_CARD_CELL
    }

    companion object {
        const val SMALL_DELIVER = 100
        const val SUPER_DELIVER = 101
        const val BIG_DELIVER = 102
    }

}
