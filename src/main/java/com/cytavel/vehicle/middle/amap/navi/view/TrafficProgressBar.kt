package com.cytavel.vehicle.middle.amap.navi.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.jingyao.freight.R

/** 路况进度条的外框，里面是 id 为 navi_sdk_apiTmcBarView 的 [TmcBarView] */
open class TrafficProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        addView(TmcBarView(context).apply { id = R.id.navi_sdk_apiTmcBarView }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
