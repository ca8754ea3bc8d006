package com.cytavel.vehicle.middle.amap.navi.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.NaviInfo
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.vehicle.middle.amap.navi.util.dp2px

/**
 * 出租车司机行程导航面板：顶部显示下一条路与剩余距离、剩余全程；路口放大图；车道信息
 */
class EcoDriverSCTXCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val guideText = TextView(context).apply {
        setBackgroundColor(Color.parseColor("#FF1F2A3A"))
        setTextColor(Color.WHITE)
        textSize = 18f
        setPadding(16.dp2px(), 12.dp2px(), 16.dp2px(), 12.dp2px())
    }
    private val crossImage = ImageView(context).apply { visibility = View.GONE }
    private val laneText = TextView(context).apply {
        setBackgroundColor(Color.parseColor("#FF2E3D52"))
        setTextColor(Color.WHITE)
        visibility = View.GONE
    }

    init {
        addView(guideText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { addRule(ALIGN_PARENT_TOP) })
        guideText.id = View.generateViewId()
        addView(crossImage, LayoutParams(LayoutParams.MATCH_PARENT, 200.dp2px()).apply { addRule(BELOW, guideText.id) })
        addView(laneText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(BELOW, guideText.id)
            addRule(CENTER_HORIZONTAL)
        })
    }

    /** 导航信息更新：下一条路、本段剩余距离与全程剩余 */
    fun onNaviInfoUpdate(naviInfo: NaviInfo, navi: AMapNavi) {
        val step = formatDistance(naviInfo.curStepRetainDistance.toFloat())
        val path = formatDistance(naviInfo.pathRetainDistance.toFloat())
        val next = naviInfo.nextRoadName ?: naviInfo.currentRoadName ?: ""
        guideText.text = "$step 后进入 $next  全程剩余 $path"
    }

    fun showCross(cross: AMapNaviCross?) {
        val bitmap = cross?.bitmap ?: return
        showModeCross(bitmap)
    }

    fun hideCross(navi: AMapNavi) {
        crossImage.setImageBitmap(null)
        crossImage.visibility = View.GONE
    }

    fun showModeCross(bitmap: Bitmap) {
        crossImage.setImageBitmap(bitmap)
        crossImage.visibility = View.VISIBLE
    }

    fun hideModeCross(navi: AMapNavi) {
        hideCross(navi)
    }

    /** 车道信息：每条车道一个字符，推荐车道标为 ↑，其余为 | */
    fun showLaneInfo(laneInfo: AMapLaneInfo?) {
        laneInfo ?: return
        val front = laneInfo.frontLane
        laneText.text = (0 until laneInfo.laneCount).joinToString(" ") { i ->
            if (front != null && i < front.size && front[i] != 255) "↑" else "|"
        }
        laneText.visibility = View.VISIBLE
    }

    fun hideLaneInfo() {
        laneText.visibility = View.GONE
    }
}
