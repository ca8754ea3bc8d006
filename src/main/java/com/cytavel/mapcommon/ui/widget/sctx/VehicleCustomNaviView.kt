package com.cytavel.mapcommon.ui.widget.sctx

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviInfo
import com.amap.sctx.WayPointInfo
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.mapcommon.util.formatDuration

/**
 * The guidance panel over the driver's trip map: next road and distance to it, what is left of
 * the route, stops left, speed against the camera's limit, lanes, and the junction picture.
 */
class VehicleCustomNaviView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val nextRoad = text(18f, true)
    private val remaining = text(13f, false)
    private val waypoints = text(12f, false)
    private val speed = text(12f, false)
    private val lanes = text(12f, false)
    private val cross = ImageView(context)
    private var arrivedWaypoint = false
    private var speedKmh = 0
    private var limitKmh = Int.MAX_VALUE

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.parseColor("#E6242729"))
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        addView(cross, LayoutParams(LayoutParams.MATCH_PARENT, (120 * resources.displayMetrics.density).toInt()))
        cross.visibility = GONE
        listOf(nextRoad, remaining, waypoints, speed, lanes).forEach { addView(it) }
        lanes.visibility = GONE
    }

    private fun text(size: Float, bold: Boolean) = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = size
        gravity = Gravity.START
        if (bold) paint.isFakeBoldText = true
    }

    /** After the first stop is reached, the stop distances wait for the next route. */
    fun setIsArrivedWaypoint(arrived: Boolean) {
        arrivedWaypoint = arrived
        if (arrived) waypoints.text = ""
    }

    /** Meters per second from the navigation engine. */
    fun refreshSpeed(metersPerSecond: Float) {
        speedKmh = (metersPerSecond * 3.6f).toInt()
        showSpeed()
    }

    /** The camera's limit (km/h); Int.MAX_VALUE when there is none ahead. */
    fun exceedTheSpeedLimit(limit: Int) {
        limitKmh = limit
        showSpeed()
    }

    private fun showSpeed() {
        val over = limitKmh != Int.MAX_VALUE && speedKmh > limitKmh
        speed.text = if (limitKmh == Int.MAX_VALUE) "$speedKmh km/h" else "$speedKmh km/h（限速 $limitKmh）"
        speed.setTextColor(if (over) Color.parseColor("#FFFF5A4E") else Color.WHITE)
    }

    fun refreshWaypointInfo(list: List<WayPointInfo>?) {
        if (arrivedWaypoint) return
        waypoints.text = if (list.isNullOrEmpty()) "" else "剩余途经点 ${list.size} 个"
    }

    fun refreshNaviInfo(naviInfo: NaviInfo, path: AMapNaviPath?) {
        nextRoad.text = "${formatDistance(naviInfo.curStepRetainDistance.toFloat())}后 进入 ${naviInfo.nextRoadName.orEmpty()}"
        remaining.text = "剩余 ${formatDistance(naviInfo.pathRetainDistance.toFloat())} · ${formatDuration(naviInfo.pathRetainTime.toLong())}"
    }

    fun showCross(aMapNaviCross: AMapNaviCross) {
        cross.setImageBitmap(aMapNaviCross.bitmap)
        cross.visibility = VISIBLE
    }

    fun hideCross() {
        cross.visibility = GONE
    }

    fun hideModeCross() {
        cross.visibility = GONE
    }

    fun showLaneInfo(laneInfo: AMapLaneInfo) {
        lanes.text = "车道 ${laneInfo.laneCount}"
        lanes.visibility = VISIBLE
    }

    fun hideLaneInfo() {
        lanes.visibility = GONE
    }
}
