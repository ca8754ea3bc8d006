/*
 * Renders a driver's in-progress orders as list rows. For each DriverProcessingInfo, the row shows
 * the formatted plan start time, the start and end addresses, a status label and, when a penalty
 * is owed, the penalty amount. The row's views are looked up before the null check. A
 * ConstraintSet caps both address widths on every bind, and the status color is reset to its
 * default before the penalty branch may override it.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getColor
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R

class HitchDriverProcessingOrderAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.hitch_item_processing_order_list) {
    override fun convert(holder: BaseViewHolder?, item: Any?) {
        // Any non-null item that is not a DriverProcessingInfo throws ClassCastException.
        bindOrder(holder, item as DriverProcessingInfo?)
    }

    protected fun bindOrder(holder: BaseViewHolder?, item: DriverProcessingInfo?) {
        val tvDate = holder?.getView<TextView>(R.id.tvDate)
        val tvStartAddress = holder?.getView<TextView>(R.id.tvStartAddress)
        val tvEndAddress = holder?.getView<TextView>(R.id.tvEndAddress)
        val tvOrderState = holder?.getView<TextView>(R.id.tvOrderState)
        val tvBlamedAmount = holder?.getView<TextView>(R.id.tvBlamedAmount)
        val addressConstraint = holder?.getView<ConstraintLayout>(R.id.addressConstraint)
        // A null item returns before anything is written, so the row keeps its previous contents.
        item ?:return
        tvDate?.text = HitchDateUtils.formatDate(item.planStartTime)
        // The trip counts as cross-city when the start and end city codes differ. The flag goes to
        // setCityAddressText along with each city name and short address.
        val isCrossPlate = item.startCityCode != item.endCityCode
        tvStartAddress?.setCityAddressText(isCrossPlate, item.startCityName, item.startShortAddr)
        tvEndAddress?.setCityAddressText(isCrossPlate, item.endCityName, item.endShortAddr)

        // The cap is half the screen width minus 60dp. For example, on a 1080 px screen at density
        // 3 this is 540 - 180 = 360 px per address.
        val maxAddressWidth = ScreenUtils.getScreenWidth(mContext) / 2 - 60.dpToPxInt()
        ConstraintSet().apply {
            // clone copies the container's current constraints, so only the two max widths change
            // when applyTo writes them back.
            clone(addressConstraint)
            tvStartAddress?.let {
                constrainMaxWidth(it.id, maxAddressWidth)
            }
            tvEndAddress?.let {
                constrainMaxWidth(it.id, maxAddressWidth)
            }
            applyTo(addressConstraint)
        }
        // The default color is set on every bind because rows are recycled, and an earlier penalty
        // row may have left the other color.
        tvOrderState?.setTextColor(getColor(mContext, R.color.hitch_color_0b82f1))
        // Each known orderStatus code maps to a string resource. Any other code leaves the label
        // empty.
        tvOrderState?.text = when (item.orderStatus) {
            10 -> {
                mContext.getString(R.string.hitch_looking_for_passenger)
            }
            20 -> {
                //等待支付
                mContext.getString(R.string.hitch_wait_pay)
            }
            30 -> {
                mContext.getString(R.string.hitch_passenger_has_confirm)
            }
            40 -> {
                //等待乘客出发
                mContext.getString(R.string.hitch_wait_passenger_goon)
            }
            50 -> {
                //行程中
                mContext.getString(R.string.hitch_order_progress)
            }
            60 -> {
                //已完成
                mContext.getString(R.string.hitch_order_completed)
            }
            -1->{
                mContext.getString(R.string.hitch_order_has_cancel)
            }
            else -> {
                ""
            }
        }
        // When a penalty is owed, its amount is formatted with formatMoney into the penalty tip,
        // and the status switches to the penalty color.
        if (item.needPayBlamed) {
            tvBlamedAmount?.show()
            tvBlamedAmount?.text = mContext.getString(R.string.hitch_penalty_tips,formatMoney(item.blameAmount))
            tvOrderState?.setTextColor(getColor(mContext, R.color.hitch_color_ff5600))
        } else {
            // The tip is hidden explicitly, since a recycled row may have shown it for an earlier
            // order.
            tvBlamedAmount?.hide()
        }
    }
}
