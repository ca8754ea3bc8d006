package com.cytavel.map.navigator.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.mapcommon.util.formatDuration
import com.jingyao.freight.R

/**
 * 导航页上层的引导面板：下一条路与距离、全程剩余、车速与超速提示、路口放大图、车道，以及全览/继续/设置按钮
 */
class VehicleNaviCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var speedLimit = Int.MAX_VALUE
    private var speed = 0

    private val guideText: TextView? get() = findViewById(R.id.hl_navi_guide_text)
    private val crossImage: ImageView? get() = findViewById(R.id.hl_navi_cross)
    private val laneText: TextView? get() = findViewById(R.id.hl_navi_lane)
    private val speedText: TextView? get() = findViewById(R.id.hl_navi_speed)

    /** 引导信息；[naviType] 2 为模拟导航 */
    fun refreshNaviInfo(naviInfo: HLNaviInfo, naviType: Int) {
        val prefix = if (naviType == 2) "[模拟] " else ""
        val step = formatDistance(naviInfo.curStepRetainDistance.toFloat())
        val path = formatDistance(naviInfo.pathRetainDistance.toFloat())
        val time = formatDuration(naviInfo.pathRetainTime.toLong())
        guideText?.text = "$prefix$step 后进入 ${naviInfo.nextRoadName.orEmpty()}\n剩余 $path $time"
    }

    /** 车速（米/秒） */
    fun refreshSpeed(speedMps: Float) {
        speed = (speedMps * 3.6f).toInt()
        showSpeed()
    }

    /** 当前限速（km/h），[Int.MAX_VALUE] 表示无限速 */
    fun exceedTheSpeedLimit(limit: Int) {
        speedLimit = limit
        showSpeed()
    }

    private fun showSpeed() {
        val over = speedLimit != Int.MAX_VALUE && speed > speedLimit
        speedText?.text = if (speedLimit == Int.MAX_VALUE) "$speed km/h" else "$speed/$speedLimit km/h${if (over) " 超速" else ""}"
    }

    fun showCross(cross: HLNaviCross) {
        val bitmap = cross.bitmap ?: return
        crossImage?.setImageBitmap(bitmap)
        crossImage?.visibility = View.VISIBLE
    }

    fun showModeCross(modeCross: HLModeCross) {
        val data = modeCross.picBuf1 ?: return
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return
        crossImage?.setImageBitmap(bitmap)
        crossImage?.visibility = View.VISIBLE
    }

    fun hideCross() {
        crossImage?.setImageBitmap(null)
        crossImage?.visibility = View.GONE
    }

    fun hideModeCross() {
        hideCross()
    }

    /** 车道：推荐车道标 ↑，其余标 | */
    fun showLaneInfo(laneInfo: HLLaneInfo) {
        val front = laneInfo.laneInfo.frontLane
        laneText?.text = (0 until laneInfo.laneInfo.laneCount).joinToString(" ") { i ->
            if (front != null && i < front.size && front[i] != 255) "↑" else "|"
        }
        laneText?.visibility = View.VISIBLE
    }

    fun hideLaneInfo() {
        laneText?.visibility = View.GONE
    }

    /** 1 导航跟随时显示引导，2 全览时收起路口图 */
    fun onViewModeChange(mode: Int) {
        if (mode == 2) hideCross()
        guideText?.visibility = View.VISIBLE
    }
}
