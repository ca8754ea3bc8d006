/*
 * Binds each HitchDriverMainAddress to an area card that shows its name and order count, styled by
 * its isChecked flag. showStatus decides whether the arrow icon is visible. It is read at bind
 * time, so changing it affects only rows bound afterwards. CityListAdapter sets it to false before
 * loading its recommended areas.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.utils.getDrawableCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R

class HitchDriverAcrossAreaAdapter: BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(
    R.layout.hitch_item_driver_across_area
) {
    /**
     * One value is shared by every row. Set it before setNewData or a notify call so that all rows
     * bind with the same value.
     */
    var showStatus: Boolean = false

    protected fun bindAddress(holder: BaseViewHolder?, address: HitchDriverMainAddress?) {
        if (holder != null) {
            val llArea = holder.getView<RelativeLayout>(R.id.llArea)
            val tvAreaName = holder.getView<TextView>(R.id.tvAreaName)
            val tvAreaNum = holder.getView<TextView>(R.id.tvAreaNum)
            val ivStatus = holder.getView<ImageView>(R.id.ivStatus)
            if (showStatus) {
                ivStatus.show()
            } else {
                ivStatus.hide()
            }
            // Assigned in both branches so that a single call after them sets the arrow for either
            // state.
            val icArrow: Int
            // A null address counts as unchecked and gets normal-weight text, the unchecked
            // background and the unchecked arrow. A checked address gets bold text in one
            // highlight colour, the checked background and the checked arrow.
            if (address?.isChecked == true) {
                llArea.background =
                    mContext.getDrawable(R.drawable.hitch_shape_radius_8dp_solid_f1f9ff)
                tvAreaName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvAreaName.setTextColor(Color.parseColor("#0C9CFF"))
                tvAreaNum.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvAreaNum.setTextColor(Color.parseColor("#0C9CFF"))
                icArrow = R.drawable.hitch_ic_arrow_check
            } else {
                llArea.background =
                    mContext.getDrawable(R.drawable.hitch_shape_radius_8dp_solid_f6f6f9)
                tvAreaName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvAreaName.setTextColor(Color.parseColor("#242729"))
                tvAreaNum.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvAreaNum.setTextColor(Color.parseColor("#879099"))
                icArrow = R.drawable.hitch_ic_arrow_uncheck
            }
            ivStatus.setImageDrawable(mContext.getDrawableCompat(icArrow))
            // The text is set after the styling. A missing address name shows as empty text.
            tvAreaName.text = address?.address ?: ""
            tvAreaNum.text = "${address?.orderNum}"
        }
    }

    override fun convert(helper: BaseViewHolder?, item: HitchDriverMainAddress?) {
        bindAddress(helper, item)
    }
}
