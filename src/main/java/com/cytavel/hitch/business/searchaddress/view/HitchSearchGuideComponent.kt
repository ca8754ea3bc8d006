package com.cytavel.hitch.business.searchaddress.view

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitchplatform.widget.guideview.Component
import com.jingyao.freight.R

/**
 * The first-time tip under the search bar of an economy-seat search: how the search works, with a button that
 * closes it. [screenWidth] (px) sizes the tip to the screen.
 */
class HitchSearchGuideComponent(private val screenWidth: Int) : Component {

    private var confirmCallback: (() -> Unit)? = null

    fun setConfirmCallback(callback: () -> Unit) {
        confirmCallback = callback
    }

    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.hitch_guide_search_address, null)
        view.layoutParams = LinearLayout.LayoutParams(screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT)
        view.findViewById<TextView>(R.id.tvGuideConfirm).setOnClickListener { confirmCallback?.invoke() }
        return view
    }

    override fun getAnchor(): Int = Component.ANCHOR_BOTTOM

    override fun getFitPosition(): Int = Component.FIT_CENTER

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 10
}
