/*
 * Shows a coupon package offer on a passenger order and lets the user tick it for purchase. The
 * constructor reads a styleable value to pick one of two layouts, inflates it into this view and
 * wires the two click areas. setCouponInfo stores the caller's callbacks, fills the price texts
 * and up to three bag lines from the order's couponInfo, and then applies the server's selection
 * through setChecked. The checked state lives only in isSelectCoupon, and every change goes
 * through setChecked, so the checkbox image and checkCallback stay in step.
 */
package com.cytavel.hitch.business.order.details.passenger.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.throttleClick
import com.jingyao.freight.R

class HitchPassengerOrderCouponView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IPassengerCouponView {

    companion object {
        /**
         * A styleable value of 0 picks the rounded layout; any other value, not just this one,
         * picks the sharp-corner layout.
         */
        const val VIEW_TYPE_RECT_CORNER = 0x00
        const val VIEW_TYPE_SHARP_CORNER = 0x01
    }

    /**
     * inflate with this as the parent attaches the layout and returns the parent, so this holds
     * this view itself and lookups search its own tree.
     */
    private var contentView: View? = null

    /**
     * Assigned only in setCouponInfo; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderDetail: PassengerOrderDetail
    private var checkCallback: ((Boolean) -> Unit)? = null
    private var showDetailCallback: (() -> Unit)? = null
    private var isSelectCoupon = false

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HitchPassengerOrderCouponView)
        // Reads index 0 with a default of 0, so a view declared without the attribute gets the
        // rounded layout.
        when (typedArray.getInt(0, 0)) {
            VIEW_TYPE_RECT_CORNER -> {
                contentView =
                    LayoutInflater.from(context).inflate(R.layout.hitch_view_order_coupon, this)
            }
            else -> {
                contentView = LayoutInflater.from(context)
                    .inflate(R.layout.hitch_view_order_coupon_sharp_corner, this)
            }
        }
        // The TypedArray must be recycled once read; the layout choice has already been made
        // above.
        typedArray.recycle()
        initListener()
    }

    private fun initListener() {
        // showDetailCallback is null until setCouponInfo runs, so taps before that do nothing.
        contentView?.findViewById<View>(R.id.clCouponInfo)?.setOnClickListener {
            throttleClick {
                showDetailCallback?.invoke()
            }
        }
        contentView?.findViewById<View>(R.id.flCheckOut)?.setOnClickListener {
            throttleClick {
                // Toggling goes through setChecked, which keeps the image and the callback
                // consistent; a tap before setCouponInfo only swaps the image.
                setChecked(!isSelectCoupon)
            }
        }
    }

    override fun isChecked(): Boolean {
        return isSelectCoupon
    }

    override fun setChecked(isChecked: Boolean) {
        isSelectCoupon = isChecked
        contentView?.findViewById<ImageView>(R.id.ivSelectCoupon)?.setImageResource(if (isSelectCoupon) R.drawable.hitch_checkbox_coupon_selected else R.drawable.hitch_checkbox_coupon_unselected)
        // Fires on every call, including the one from setCouponInfo, so the listener also receives
        // the initial server state.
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

        // With a null couponInfo, no text is filled and setChecked is not called; only the
        // checkbox enable state below is updated.
        orderDetail.couponInfo?.let { couponInfo ->
            contentView?.findViewById<TextView>(R.id.tvCurrOrderCouponMoney)
                ?.text = getViewString(
                this,
                R.string.coupon_minus_money,
                formatMoney(
                    couponInfo.worth
                )
            )

            contentView?.findViewById<TextView>(R.id.tvCouponTime)?.text = getViewString(
                this,
                R.string.coupon_end_time,
                couponInfo.validEndTime
            )

            contentView?.findViewById<TextView>(R.id.tvOriginPrice)?.text = getViewString(
                this,
                R.string.money_with_unit,
                formatMoney(couponInfo.couponOriginalPrice)
            )

            contentView?.findViewById<TextView>(R.id.tvPrice)?.text =
                formatMoney(couponInfo.couponSalePrice)

            // 券包信息
            val num = couponInfo.couponBagDetailList.size
            val tvCoupon1 = contentView?.findViewById<TextView>(R.id.tvCoupon1)
            val tvCoupon2 = contentView?.findViewById<TextView>(R.id.tvCoupon2)
            val tvCoupon3 = contentView?.findViewById<TextView>(R.id.tvCoupon3)
            // Each slot is shown only if the list reaches it: two entries show tvCoupon1 and
            // tvCoupon2 and hide tvCoupon3, and entries past the third are never displayed.
            if (num > 0) {
                tvCoupon1?.show()
            } else {
                tvCoupon1?.hide()
            }
            if (num > 1) {
                tvCoupon2?.show()
            } else {
                tvCoupon2?.hide()
            }
            if (num > 2) {
                tvCoupon3?.show()
            } else {
                tvCoupon3?.hide()
            }
            // Text is written only for slots that are shown, so a hidden slot keeps whatever text
            // it had before.
            if (num > 0) {
                val couponBagDetail = couponInfo.couponBagDetailList[0]
                tvCoupon1?.text = getViewString(
                    this,
                    R.string.coupon_price_num_text,
                    formatMoney(couponBagDetail.couponPartWorth),
                    couponBagDetail.couponPartNum
                )
            }
            if (num > 1) {
                val couponBagDetail = couponInfo.couponBagDetailList[1]
                tvCoupon2?.text = getViewString(
                    this,
                    R.string.coupon_price_num_text,
                    formatMoney(couponBagDetail.couponPartWorth),
                    couponBagDetail.couponPartNum
                )
            }
            if (num > 2) {
                val couponBagDetail = couponInfo.couponBagDetailList[2]
                tvCoupon3?.text = getViewString(
                    this,
                    R.string.coupon_price_num_text,
                    formatMoney(couponBagDetail.couponPartWorth),
                    couponBagDetail.couponPartNum
                )
            }
            // Applies the server's selection flag, which also invokes the new checkCallback.
            setChecked(couponInfo.couponIsSelectFlag)
        }

        // The checkbox is enabled when couponPackageProsAndCons is 1 or the order is not prepaid.
        // For example, prePayFlag true with a value of 0 disables it, so taps stop toggling.
        contentView?.findViewById<View>(R.id.flCheckOut)?.isEnabled =
            orderDetail.couponPackageProsAndCons == 1 || !orderDetail.prePayFlag
    }
}
