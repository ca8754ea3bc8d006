/*
 * Builds the driver's cross-city list and picks a layout for each row from HitchCityEntity.type: a
 * grid of recommended areas, an all-cities row, and rows for other cities. convert sends each row
 * to a bind method by its type. Every type-1 row hosts one shared nested
 * HitchDriverAcrossAreaAdapter, whose taps check a single area and report it through
 * onAddressSelected. Rows of type 2 and 3 only restyle their text from driverAddress.isChecked, so
 * a checked flag changed elsewhere shows only after those rows are rebound.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R

class CityListAdapter(
    data: MutableList<HitchCityEntity>
) : BaseMultiItemQuickAdapter<HitchCityEntity, BaseViewHolder>(data) {

    /**
     * Receives the chosen address and a number. This class invokes it only from the
     * recommended-area grid and always passes 1. While it is null, taps still update the checked
     * flags but report nothing.
     */
    var onAddressSelected: ((HitchDriverMainAddress, Int) -> Unit)? = null

    init {
        // 1: recommended areas, 2: all across-city orders, 3: another city
        addItemType(1, R.layout.hitch_driver_across_city_recommend)
        addItemType(2, R.layout.hitch_driver_all_across_city)
        addItemType(3, R.layout.hitch_driver_other_across_city)
    }

    /**
     * A three-column grid, created on first use and then reused for every type-1 row, like the
     * nested adapter below.
     */
    private val recommendLayoutManager by lazy { GridLayoutManager(mContext, 3) }

    private val acrossAreaAdapter by lazy {
        HitchDriverAcrossAreaAdapter().apply {
            // Gives single selection: every area is unchecked before the tapped one is checked, so
            // at most one item in this list stays checked.
            setOnItemClickListener { _, _, position ->
                this.data.forEach {
                    it.isChecked = false
                }
                this.data[position]?.let {
                    it.isChecked = true
                    onAddressSelected?.invoke(it, 1)
                }
            }
        }
    }
    /**
     * Held by this adapter, not by each view. Once it is true, no later bind adds spacing to any
     * RecyclerView.
     */
    private var decorationAdded = false
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: HitchCityEntity?) {
        // A null item maps to -1, which matches no branch, so the row is left unbound. Any type
        // outside 1 to 3 is also ignored.
        when (item?.type ?: -1) {
            1 -> {
                bindRecommend(helper, item)
            }
            2 -> {
                bindAllAcross(helper, item)
            }
            3 -> {
                bindOtherAcross(helper, item)
            }
        }
    }

    private fun bindRecommend(
        helper: BaseViewHolder?,
        item: HitchCityEntity?
    ) {
        helper?.getView<RecyclerView>(R.id.rcRecommendCity)?.let {
            if (item == null) return@let
            it.layoutManager = recommendLayoutManager
            // Hides the status icon for the recommended grid and hands the row's recommendData to
            // the nested adapter as its whole list.
            acrossAreaAdapter.showStatus = false
            acrossAreaAdapter.setNewData(item.recommendData)
            it.adapter = acrossAreaAdapter
            // The RecyclerView is reused across binds, so the spacing is added only once
            if (!decorationAdded) {
                it.addItemDecoration(
                    HitchGridSpaceDecoration.Builder()
                        .setIncludeEdge(false)
                        .setSpanCount(recommendLayoutManager.spanCount)
                        .setSpace(DeviceUtil.dp2px(it.context, 8f))
                        .build()
                )
                decorationAdded = true
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindAllAcross(
        helper: BaseViewHolder?,
        item: HitchCityEntity?
    ) {
        val tvNum = helper?.getView<TextView>(R.id.tvNum)
        val tvAll = helper?.getView<TextView>(R.id.tvAll)
        // The views are looked up before the null check. A null item or a null driverAddress
        // returns without touching them, so a recycled row keeps its earlier text and style.
        if (item == null) return
        item.driverAddress?.let {
            tvNum?.text = "${it.orderNum}"
            // When checked, the label and the count are both bold in the same highlight colour.
            // When unchecked, they are normal weight, with the label and the count in two
            // different colours. Only the style of tvAll is set here, never its text.
            if (it.isChecked) {
                tvAll?.typeface = Typeface.DEFAULT_BOLD
                tvAll?.setTextColor(ContextCompat.getColor(mContext, R.color.hitch_color_0C9CFF))
                tvNum?.typeface = Typeface.DEFAULT_BOLD
                tvNum?.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.hitch_color_0C9CFF
                    )
                )
            } else {
                tvAll?.typeface = Typeface.DEFAULT
                tvAll?.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.hitch_color_242729
                    )
                )
                tvNum?.typeface = Typeface.DEFAULT
                tvNum?.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.hitch_color_879099
                    )
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindOtherAcross(
        helper: BaseViewHolder?,
        item: HitchCityEntity?
    ) {
        val tvAddress = helper?.getView<TextView>(R.id.tvOtherCityName)
        val tvNum = helper?.getView<TextView>(R.id.tvOtherCityNum)
        if (item == null) return
        // Follows the same scheme as bindAllAcross, but also writes the city name from
        // driverAddress.address.
        item.driverAddress?.let {
            tvAddress?.text = it.address
            tvNum?.text = "${it.orderNum}"
            if (it.isChecked) {
                tvAddress?.typeface = Typeface.DEFAULT_BOLD
                tvAddress?.setTextColor(ContextCompat.getColor(mContext, R.color.hitch_color_0C9CFF))
                tvNum?.typeface = Typeface.DEFAULT_BOLD
                tvNum?.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.hitch_color_0C9CFF
                    )
                )
            } else {
                tvAddress?.typeface = Typeface.DEFAULT
                tvAddress?.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.text_color_242729
                    )
                )
                tvNum?.typeface = Typeface.DEFAULT
                tvNum?.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.hitch_color_879099
                    )
                )
            }
        }
    }
}
