package com.cytavel.hitch.business.home.adpter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteList
import com.jingyao.freight.R

/** The user's common routes as cards (start, end and time); the chosen route's card is highlighted. */
class CommonRoutesBannerAdapter(routeList: HitchRouteList) :
    BaseQuickAdapter<HitchRoute, BaseViewHolder>(R.layout.hitch_item_common_route_banner, routeList) {

    override fun convert(helper: BaseViewHolder, item: HitchRoute) {
        helper.setText(R.id.tvRouteStart, item.startAddress?.shortAddress.orEmpty())
        helper.setText(R.id.tvRouteEnd, item.endAddress?.shortAddress.orEmpty())
        helper.setText(R.id.tvRouteTime, item.startTime.orEmpty())
        helper.getView<TextView>(R.id.tvRouteStart).typeface =
            Typeface.defaultFromStyle(if (item.isChecked) Typeface.BOLD else Typeface.NORMAL)
        helper.itemView.setBackgroundColor(Color.parseColor(if (item.isChecked) "#FFF1F9FF" else "#FFF6F6F9"))
    }
}
