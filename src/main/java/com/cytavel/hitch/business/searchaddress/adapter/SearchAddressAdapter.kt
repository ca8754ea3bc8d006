package com.cytavel.hitch.business.searchaddress.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.searchaddress.model.SearchAddressPickEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.jingyao.freight.R
import org.greenrobot.eventbus.EventBus

/**
 * The places found for the typed text: name (the typed text marked), address and, when the device's position
 * is known, the distance to it. A tapped row is told to the page's listener and then posted as
 * [SearchAddressPickEvent] for the search to answer.
 */
class SearchAddressAdapter(layoutResId: Int) : BaseQuickAdapter<SearchHisInfo, BaseViewHolder>(layoutResId) {

    private var currentLatLng: LatLng? = null
    private var cityCode: String = ""
    private var keyword: String = ""
    /** The typed text is only half of a name: the names show unmarked. */
    private var searchTextHalf = false
    private var addressClickListener: ((SearchHisInfo, SearchHisInfo, Int) -> Unit)? = null

    fun setCurrentLatLng(latLng: LatLng) {
        currentLatLng = latLng
    }

    fun setCityCode(cityCode: String) {
        this.cityCode = cityCode
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setSearchTextHalf(half: Boolean) {
        searchTextHalf = half
    }

    /** Hears a tap on a place of a row: the place tapped, the row's place, the row. */
    fun setOnAddressClickListener(listener: (SearchHisInfo, SearchHisInfo, Int) -> Unit) {
        addressClickListener = listener
    }

    override fun setOnItemClickListener(listener: OnItemClickListener?) {
        super.setOnItemClickListener { adapter, view, position ->
            listener?.onItemClick(adapter, view, position)
            getItem(position)?.let { EventBus.getDefault().post(SearchAddressPickEvent(it, position)) }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: SearchHisInfo?) {
        helper ?: return
        item ?: return
        helper.getView<TextView>(R.id.tvName)?.text = markKeyword(item.name ?: "")
        helper.setText(R.id.tvAddress, item.address ?: "")
        helper.setText(R.id.tvDistance, distanceText(item))
    }

    private fun markKeyword(name: String): CharSequence {
        val start = if (keyword.isEmpty() || searchTextHalf) -1 else name.indexOf(keyword)
        if (start < 0) return name
        return SpannableString(name).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.hitch_color_ff7700)), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun distanceText(item: SearchHisInfo): String {
        val here = currentLatLng ?: return ""
        if (item.lat == 0.0 && item.lng == 0.0) return ""
        val meters = AMapUtils.calculateLineDistance(here, LatLng(item.lat, item.lng))
        return if (meters < 1000) "${meters.toInt()}m" else String.format("%.1fkm", meters / 1000)
    }
}
