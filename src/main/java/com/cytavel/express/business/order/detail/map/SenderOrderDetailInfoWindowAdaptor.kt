/*
 * Builds the tip text shown in the car marker's info window on the sender's order detail map. It
 * picks the wording from the stored order's status: distance and estimated time to the pickup or
 * delivery point, or how long the driver has been waiting there. The order must be set through
 * setOrderDetail before updateWindowInfo does anything. The map adapter calls updateWindowInfo
 * after a route calculation or when it refreshes the car marker.
 */
package com.cytavel.express.business.order.detail.map

import android.content.Context

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.view.AmapCarInfoWindowAdapter
import com.cytavel.hitchplatform.Spanny
import com.cytavel.publicbundle.logger.Logger

import kotlin.math.roundToInt

/**
 * desc: 发货方订单详情信息窗口适配器。
 */
class SenderOrderDetailInfoWindowAdaptor(context: Context) : AmapCarInfoWindowAdapter(context) {
    val tag = "SenderOrderDetailInfoWindowAdaptor"
    /**
     * Stays null until setOrderDetail is called, and while null updateWindowInfo leaves the tip
     * untouched.
     */
    private var orderDetail: PassengerOrderDetail? = null

    fun setOrderDetail(orderDetail: PassengerOrderDetail) {
        this.orderDetail = orderDetail
    }

    /**
     * remainingDistance is treated as metres and estimatedTime as seconds; the waiting statuses 40
     * and 55 ignore both and work from the order's own timestamps.
     */
    override fun updateWindowInfo(remainingDistance: Float, estimatedTime: Long) {
        this.orderDetail?.let {
            val tips = when (it.status) {
                30 -> {
                    // Under 100 metres the distance and time are replaced by a fixed arriving
                    // message.
                    if (remainingDistance < 100) {
                        //即将到达
                        "即将到达"
                    } else {
                        //距离取件点xx.x公里，预计xx小时xx分钟
                        val distance = (remainingDistance * 10 / 1000.0f).roundToInt()
                        val distanceStr = if (distance % 10 == 0) (distance / 10).toString() else (distance / 10.0f).toString()
                        // Example: 3725 s gives hour 1 and min 2 (125 s of remainder,
                        // integer-divided by 60); seconds under a minute are dropped.
                        val hour = estimatedTime / 3600
                        val min = estimatedTime % 3600 / 60
                        Spanny().apply {
                            append("距离取件点")
                                    .append(distanceStr, distanceTextSpan)
                                    .append("公里")
                            // The "，预计" lead-in is added only when at least one of hour or min
                            // will follow, so a time under a minute shows distance alone.
                            if (hour > 0 || min > 0) {
                                append("，预计")
                            }
                            if (hour > 0) {
                                append(hour.toString(), hourTextSpan)
                                        .append("小时")
                            }
                            if (min > 0) {
                                append(min.toString(), minusTextSpan)
                                        .append("分钟")
                            }
                        }
                    }
                }
                40 -> {
                    //车主已到达
                    Spanny().apply {
                        append("车主已到达")
                        // driverArrivalTime is treated as epoch milliseconds, and the difference
                        // becomes whole seconds of waiting; under 60 s nothing follows the arrival
                        // text.
                        val waiting = (System.currentTimeMillis() - it.driverArrivalTime) / 1000
                        val hour = waiting / 3600
                        val min = waiting % 3600 / 60
                        if (hour > 0 || min > 0) {
                            append("，等待")
                        }
                        if (hour > 0) {
                            append(hour.toString(), hourTextSpan)
                                    .append("小时")
                        }
                        if (min > 0) {
                            append(min.toString(), minusTextSpan)
                                    .append("分钟")
                        }
                    }
                }
                // Same distance and time format as status 30 but toward the delivery point, and
                // with no short-distance message.
                50 -> {
                    //距离收件点xx.x公里，预计xx小时xx分钟
                    val distance = (remainingDistance * 10 / 1000.0f).roundToInt()
                    val distanceStr = if (distance % 10 == 0) (distance / 10).toString() else (distance / 10.0f).toString()
                    val hour = estimatedTime / 3600
                    val min = estimatedTime % 3600 / 60
                    Spanny().apply {
                        append("距离收件点")
                                .append(distanceStr, distanceTextSpan)
                                .append("公里")
                        if (hour > 0 || min > 0) {
                            append("，预计")
                        }
                        if (hour > 0) {
                            append(hour.toString(), hourTextSpan)
                                    .append("小时")
                        }
                        if (min > 0) {
                            append(min.toString(), minusTextSpan)
                                    .append("分钟")
                        }
                    }
                }
                55 -> {
                    //车主已到达送件点
                    Spanny().apply {
                        append("车主已到达送件点")
                        // Waiting is measured from driverDeliveryTime instead of
                        // driverArrivalTime.
                        val waiting = (System.currentTimeMillis() - it.driverDeliveryTime) / 1000
                        val hour = waiting / 3600
                        val min = waiting % 3600 / 60
                        if (hour > 0 || min > 0) {
                            append("，等待")
                        }
                        if (hour > 0) {
                            append(hour.toString(), hourTextSpan)
                                    .append("小时")
                        }
                        if (min > 0) {
                            append(min.toString(), minusTextSpan)
                                    .append("分钟")
                        }
                    }
                }
                else -> ""
            }
            // Logs the text before it is shown, which helps trace which branch was taken.
            Logger.log(tag, tips.toString())
            tipTextView.text = tips
        }

    }
}
