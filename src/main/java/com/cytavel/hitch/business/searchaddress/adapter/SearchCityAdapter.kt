package com.cytavel.hitch.business.searchaddress.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.jingyao.freight.R

/** The cities matching the typed text. */
class SearchCityAdapter(layoutResId: Int) : BaseQuickAdapter<CityInfo, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: CityInfo?) {
        helper?.setText(R.id.tvCityName, item?.displayInfo ?: item?.cityName ?: "")
    }
}
