package com.cytavel.hitch.business.home.view

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.cytavel.adapter.compose.BaseContextAwareView
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R

/** The passenger's publish entry in the home feed ("homepage_recommend_user_6"): a tap opens the trip publish page. */
class HitchPlatformPaxPublishView : BaseContextAwareView() {

    override fun onViewCreate(): View = TextView(requireNotNull(context)).apply {
        setText(R.string.hitch_driver_where_to)
        gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setOnClickListener { throttleClick { HelloRouter.build(context, "/hitch/pax/publish").start() } }
    }

    override fun refresh() {}
}
