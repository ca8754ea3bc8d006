package com.cytavel.mapcommon.base.order

import android.widget.TextView
import com.cytavel.mapcommon.util.MapABUtil
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.mapcommon.util.formatDuration

/** 把订单状态与剩余路程写进地图上方的气泡文字 */
class VehiclePaxBubbleAdapter(private val bubble: TextView) : IVehiclePaxBubbleAdapter {

    private var statusText: String = ""
    private var routeText: String = ""
    private var relayHint = false

    override fun refreshStatus(status: Int, arrivalTimestamp: Long, waitingTime: Long) {
        statusText = when (status) {
            819, 2457 -> MapABUtil.getDispatchPositionText(bubble.context)
            20 -> "司机正在赶来"
            40 -> if (waitingTime > 0) "司机已到达，已等待${formatDuration(waitingTime)}" else "司机已到达上车点"
            50 -> "行程中"
            60, 170 -> "行程已结束"
            else -> ""
        }
        if (status == 819 || status == 2457) routeText = ""
        show()
    }

    override fun refreshRouteInfo(distance: Float, duration: Long) {
        routeText = "距离${formatDistance(distance)}，约${formatDuration(duration)}"
        show()
    }

    override fun setPickUpShowRelayHint(show: Boolean) {
        relayHint = show
        show()
    }

    private fun show() {
        bubble.text = listOf(statusText, routeText, if (relayHint) "司机正在送上一位乘客" else "")
            .filter { it.isNotEmpty() }
            .joinToString("\n")
    }
}
