/*
 * Adds to TrafficProgressBar a call that moves the cursor of its child TmcBarView to a remaining
 * length and redraws it.
 */
package com.cytavel.mapcommon.ui.widget.sctx

import android.content.Context
import android.util.AttributeSet
import com.cytavel.vehicle.middle.amap.navi.view.TmcBarView
import com.cytavel.vehicle.middle.amap.navi.view.TrafficProgressBar
import com.jingyao.freight.R

class HLTrafficProgressBar(context: Context, attributeSet: AttributeSet? = null) : TrafficProgressBar(context, attributeSet) {

    fun setCursorPos(retainLength: Int) {
        // A missing child or a failed cast is caught and only printed, leaving the bar unchanged.
        try {
            (findViewById(R.id.navi_sdk_apiTmcBarView) as TmcBarView).apply {
                setCursorPos(retainLength)
            }.apply {
                invalidate()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
