/*
 * Info window adapter that returns one inflated layout for every marker, with ETA text that
 * setEtaText overwrites; getInfoContents returns null because getInfoWindow supplies the whole
 * window.
 */
package com.cytavel.map.sctx.marker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.jingyao.freight.R

class HLCarInfoWindow(context: Context) : AMap.InfoWindowAdapter {
    private val rootView: View
    protected val etaView: TextView

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.hl_sctx_car_info_marker, null)
        etaView = rootView.findViewById(R.id.tvEta)
    }

    fun setEtaText(distance: Float, time: Long) {
        // Plain concatenation with no units or rounding: distance 1.5f and time 120 give "1.5 -
        // 120".
        etaView.text = "$distance - $time"
    }

    override fun getInfoWindow(marker: Marker): View {
        return rootView
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
