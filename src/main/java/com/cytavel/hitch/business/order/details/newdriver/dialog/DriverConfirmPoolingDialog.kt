/*
 * Shows a driver a pooled-order income breakdown in a dialog built from a DriverOrderDetail passed
 * through arguments. newInstance stores the detail under KEY_DATA and onCreate reads it back.
 * onViewCreated wires the close icon, then calls bindOrderDetail. That method fills in the total,
 * appends one inflated row per passenger journey with its nonzero reward lines, and sets the tip
 * text. The companion holds lazily built colours and a 28dp pixel size shared by all instances.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.buildArguments
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.widget.HMUIPriceTextView
import com.jingyao.freight.R
import kotlin.math.max

class DriverConfirmPoolingDialog : HitchBaseDialog() {
    private var orderDetail: DriverOrderDetail? = null

    companion object {
        private const val KEY_DATA = "key_data"
        val orangeColor by lazy {
            Color.parseColor("#FFFE5D00")
        }
        val greyColor by lazy {
            Color.parseColor("#FF879099")
        }
        /**
         * 28dp converted to pixels with the system display density and rounded to nearest: at
         * density 2.75, 28 × 2.75 + 0.5 = 77.5, which truncates to 77.
         */
        val dp28 by lazy {
            (28 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }

        fun newInstance(detail: DriverOrderDetail) = DriverConfirmPoolingDialog().apply {
            arguments = buildArguments(KEY_DATA to detail)
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_confirm_pooling

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null when the argument is missing or has another type;
        // bindOrderDetail then adds no total and no journey rows.
        orderDetail = arguments?.getSerializable(KEY_DATA) as? DriverOrderDetail
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, using the shared 28dp pixel value rather than a per-dialog
        // size.
        setDialogMargin(dp28)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener { onCloseClick(it) }
        bindOrderDetail()
    }

    private fun bindOrderDetail() {
        orderDetail?.let { orderDetail ->
            view?.findViewById<HMUIPriceTextView>(R.id.tvTotalAmount)?.text = orderDetail.driverTotalPrice?.formatMoney() ?: ""
            // Each journey appends a new row to contentLayout and nothing clears earlier rows, so
            // the list holds exactly one row per journey only because this runs once per created
            // view.
            orderDetail.paxJourneys.forEach {
                view?.findViewById<LinearLayout>(R.id.contentLayout)?.let { contentLayout ->
                    contentLayout.addView(
                        LayoutInflater.from(context).inflate(
                            R.layout.hitch_confirm_pooling_item_layout,
                            contentLayout,
                            false
                        ).apply {
                            findViewById<TextView>(R.id.nameTV)?.setText(it.name)
                            // Passenger count is floored at 1, so a count of 0 still shows 1.
                            findViewById<TextView>(R.id.numTV)?.setText("${max(it.passengerCount, 1)}人")
                            findViewById<TextView>(R.id.dateTV)?.setText(HitchDateUtils.formatDate(it.planStartTime))
                            findViewById<TextView>(R.id.tvTotalAmount)?.setText(it.priceInfo?.paxTotalPrice?.formatMoney() ?: "")
                            // Pairs each reward label with its amount. Pairs whose amount is null
                            // or not above zero are dropped, which is why the non-null assertion
                            // after the filter cannot fail.
                            listOf(
                                "车主券奖励" to it.priceInfo?.driverDiscount,
                                "拼单奖励金" to it.priceInfo?.bounty,
                                "感谢费" to it.priceInfo?.thanksFee,
                                "节假日服务费" to it.priceInfo?.driverHolidayServiceFee
                            ).filter { (it.second ?: 0) > 0 }.map {
                                it.first to (it.second!!.formatMoney())
                            }.also { list ->
                                findViewById<LinearLayout>(R.id.bountyLayout)?.apply {
                                    // Each remaining reward gets its own inflated title/price
                                    // line, full width and wrapped to content height like the
                                    // journey rows.
                                    list.forEach {
                                        addView(
                                            LayoutInflater.from(context).inflate(
                                                R.layout.hitch_layout_item_bounty,
                                                this,
                                                false
                                            ).apply {
                                                findViewById<TextView>(R.id.title)?.text = it.first
                                                findViewById<TextView>(R.id.price)?.text = it.second
                                            },
                                            LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                            )
                                        )
                                    }
                                    // The bounty area is hidden when every reward was filtered
                                    // out, for example when all four amounts are null or zero.
                                    visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                                }
                            }
                        },
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
        }
        // A null orderDetail also falls into the else branch, so the tip is always set. Only
        // peerStatus 2 gets the orange text; any other value gets grey.
        when (orderDetail?.peerStatus) {
            2 -> {
                view?.findViewById<TextView>(R.id.tipsTv)?.apply {
                    setTextColor(orangeColor)
                    text = "已备注有同行人员，将按照拼成价结算"
                }
            }
            else -> {
                view?.findViewById<TextView>(R.id.tipsTv)?.apply {
                    setTextColor(greyColor)
                    text = "预计总收入"
                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

}
