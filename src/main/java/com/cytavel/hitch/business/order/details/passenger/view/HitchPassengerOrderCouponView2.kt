/*
 * Renders the same coupon package offer as the other IPassengerCouponView, but with one fixed
 * layout, a rich-text title and a flow of per-entry item views. setCouponInfo stores the
 * callbacks, fills the title, prices and optional price tag, and rebuilds the flow layout with one
 * child per bag entry from createCouponView. It finally applies the server selection via
 * setChecked. As in the other view, isSelectCoupon is the only checked state, and the click on
 * flCheckOut toggles it through setChecked, which swaps the image and notifies checkCallback.
 */
package com.cytavel.hitch.business.order.details.passenger.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hitch.business.model.details.model.entity.CouponBagDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ui.drawable.DrawableViewGroup
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.widget.HitchFlowLayout
import com.jingyao.freight.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 *
 * @description 优惠券商品
 *
 */
class HitchPassengerOrderCouponView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IPassengerCouponView {

    /**
     * Set only by setCouponInfo; reading it earlier throws.
     */
    private lateinit var orderDetail: PassengerOrderDetail
    private var checkCallback: ((Boolean) -> Unit)? = null
    private var showDetailCallback: (() -> Unit)? = null
    private var isSelectCoupon = false

    init {
        // Attaches the layout to this view, so the plain findViewById calls below search it
        // directly.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_coupon2, this)
        init()
    }

    @SuppressLint("InflateParams")
    private fun createCouponView(couponBagDetail: CouponBagDetail): View? = when {
        couponBagDetail.couponPartType == 2 -> {
            /* 折扣券 */
            val view = View.inflate(
                context,
                R.layout.hitch_layout_passenger_coupon_item_discount, null
            )
            view?.also {
                it.findViewById<TextView?>(R.id.tvDiscount)?.apply {
                    it.context?.let { itemContext ->
                        TypefacesTools.getTypeface(itemContext)?.let {
                            typeface = it
                        }
                    }

                    // The "#.#" format with RoundingMode.DOWN truncates to one decimal, so 8.75
                    // shows "8.7" and 9.0 shows "9". The separator is forced to '.' whatever the
                    // locale. Any exception is swallowed, leaving the layout's default text.
                    try {
                        val separators =
                            DecimalFormatSymbols.getInstance()?.apply { decimalSeparator = '.' }
                        val df = DecimalFormat("#.#", separators).apply {
                            roundingMode = RoundingMode.DOWN
                        }
                        text = df.format(couponBagDetail.couponPartDiscount.toDoubleOrDefault(0.0))
                    } catch (e: Exception) {

                    }

                }
                it.findViewById<TextView?>(R.id.tvCouponNum)?.apply {

                    it.context?.let { itemContext ->
                        TypefacesTools.getTypeface(itemContext)?.let {
                            typeface = it
                        }
                    }

                    // The count is shown as a plain integer in both item layouts.
                    text = couponBagDetail.couponPartNum.toString()

                }
            }
        }
        else -> {
            /* 固定金额 */
            val view = View.inflate(
                context,
                R.layout.hitch_layout_passenger_coupon_item_fixed_price, null
            )
            view?.also {
                it.findViewById<TextView?>(R.id.tvCouponPrice)?.apply {
                    it.context?.let { itemContext ->
                        TypefacesTools.getTypeface(itemContext)?.let {
                            typeface = it
                        }
                    }
                    // A fixed-amount entry shows its worth through formatMoney instead of a
                    // discount figure.
                    text = formatMoney(couponBagDetail.couponPartWorth)
                }
                it.findViewById<TextView?>(R.id.tvCouponNum)?.apply {

                    it.context?.let { itemContext ->
                        TypefacesTools.getTypeface(itemContext)?.let {
                            typeface = it
                        }
                    }

                    text = couponBagDetail.couponPartNum.toString()

                }
            }
        }
    }

    private fun init() {
        // showDetailCallback stays null until setCouponInfo, so early taps do nothing.
        findViewById<ConstraintLayout>(R.id.clCouponInfo)?.setOnClickListener {
            throttleClick {
                showDetailCallback?.invoke()
            }
        }
        findViewById<FrameLayout>(R.id.flCheckOut)?.setOnClickListener {
            throttleClick {
                // Routed through setChecked so the image and checkCallback follow the new state.
                setChecked(!isSelectCoupon)
            }
        }
    }

    override fun isChecked(): Boolean {
        return isSelectCoupon
    }

    override fun setChecked(isChecked: Boolean) {
        isSelectCoupon = isChecked
        // Uses the "2" drawable variants that belong to this layout.
        findViewById<ImageView?>(R.id.ivSelectCoupon)?.setImageResource(if (isSelectCoupon) R.drawable.hitch_checkbox_coupon_selected2 else R.drawable.hitch_checkbox_coupon_unselected2)
        // Called on both user toggles and the programmatic call from setCouponInfo.
        checkCallback?.invoke(isSelectCoupon)
    }

    override fun setCouponInfo(
        orderDetail: PassengerOrderDetail,
        checkCallBack: ((Boolean) -> Unit)?,
        showDetailCallback: (() -> Unit)?
    ) {
        this.orderDetail = orderDetail
        this.checkCallback = checkCallBack
        this.showDetailCallback = showDetailCallback

        // With a null couponInfo, the previous content stays as it was and setChecked is not
        // called.
        orderDetail.couponInfo?.let { couponInfo ->
            findViewById<AppCompatTextView>(R.id.tvTitle)?.apply {
                // Each mainTitle segment keeps its own text and color, with its size converted
                // from sp to px. A null list gives an empty title.
                text = RichText.build(
                    couponInfo.mainTitle?.map {
                        RichText.Content(
                            it.text,
                            it.color,
                            DeviceUtil.sp2px(this@HitchPassengerOrderCouponView2.context, it.fontSize)
                        )
                    } ?: emptyList()
                )
            }
            findViewById<TextView>(R.id.tvOriginPrice)?.text = context.getString(
                R.string.money_with_unit,
                formatMoney(couponInfo.couponOriginalPrice)
            )

            // The custom typeface is applied to both the currency sign and the price only when one
            // is available.
            context?.let { TypefacesTools.getTypeface(it) }?.let {
                findViewById<TextView>(R.id.tvRmb)?.typeface = it
                findViewById<TextView>(R.id.tvPrice)?.typeface = it
            }
            findViewById<TextView>(R.id.tvPrice)?.text =
                formatMoney(couponInfo.couponSalePrice)

            findViewById<HitchFlowLayout>(R.id.hflCoupon)?.apply {
                // Clears the old items so repeated setCouponInfo calls do not pile up duplicate
                // entries.
                removeAllViews()
            }
            // Adds one child per bag entry in list order, skipping null views; unlike the three
            // fixed slots in the other view, there is no cap.
            couponInfo.couponBagDetailList
                .map {
                    createCouponView(it)
                }.forEach {
                    it?.let {
                        findViewById<HitchFlowLayout?>(R.id.hflCoupon)?.apply {
                            addView(it)
                        }
                    }
                }
            // A non-empty tag shows the tag container and sets its text; a null or empty tag hides
            // the container.
            couponInfo.tag.takeIf { !it.isNullOrEmpty() }?.run {
                findViewById<DrawableViewGroup?>(R.id.dvpPriceTag)?.show()
                findViewById<AppCompatTextView>(R.id.tvPriceTag)?.apply {
                    // The width cap is the screen width minus 150dp when the context is an
                    // Activity, otherwise 300 px. For example, 1080 px at density 3 gives 1080 −
                    // 450 = 630 px.
                    maxWidth = (this@HitchPassengerOrderCouponView2.context as? Activity)?.let {
                        DeviceUtil.getScreenWidth(it) - DeviceUtil.dp2px(
                            it,
                            150f
                        )
                    } ?: 300
                }
                findViewById<AppCompatTextView>(R.id.tvPriceTag)?.text = this
            } ?: findViewById<DrawableViewGroup?>(R.id.dvpPriceTag)?.hide()
            // Applies the server's selection flag and also notifies checkCallback.
            setChecked(couponInfo.couponIsSelectFlag)

        }

        findViewById<FrameLayout>(R.id.flCheckOut)?.apply {
            // The toggle is enabled when couponPackageProsAndCons is 1 or the order is not
            // prepaid. A prepaid order with any other value locks the current choice.
            isEnabled = orderDetail.couponPackageProsAndCons == 1 || !orderDetail.prePayFlag
        }
    }
}
