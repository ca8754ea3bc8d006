/*
 * Binds one coupon entry (CouponNewEntity) into a reused row, filling in the price, the threshold
 * note, the title, the validity dates and an action button that follows the claim status. bind
 * picks a text size and margins from the coupon type and threshold, and passes them to
 * layoutPrice. It then fills in the dates and title, and finally calls bindStatus. bindStatus
 * styles the button, hands the price text to bindPrice, sets the remaining text colours and
 * attaches the click handler. Because the row is reused, each bind rewrites visibility, size,
 * margins, colours and the listener rather than relying on earlier state.
 */
package com.cytavel.homepage.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.model.CouponNewEntity
import com.cytavel.homepage.model.CouponNewType
import com.cytavel.homepage.model.ReceiveNewStatus
import com.cytavel.homepage.utils.createGradientText
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.jingyao.freight.R

/**
 * listener is a public var that is read only when the button is clicked, so it can be set or
 * replaced after the holder is created and bound.
 */
class GetCouponDetailViewHolder(
    itemView: View,
    var listener: OnCouponViewClick? = null
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Threshold condition line; shown only for Threshold or Discount coupons whose couponThreshold
     * is not 0. Each view field is nullable and used through safe calls, so a missing id just
     * skips that view.
     */
    private val couponCommentTv: TextView? = itemView.findViewById(R.id.couponCommentTv)
    //优惠券价值
    private val couponContentMoneyTv: TextView? = itemView.findViewById(R.id.couponContentMoneyTv)
    //人民币符号
    private val couponContentRmbTv: TextView? = itemView.findViewById(R.id.couponContentRmbTv)
    //可能包含的折符号
    private val couponContentDiscountTv: TextView? =
        itemView.findViewById(R.id.couponContentDiscountTv)
    //优惠券名称
    private val couponContentTitleTv: TextView? = itemView.findViewById(R.id.couponContentTitleTv)
    //优惠券使用时间
    private val couponUseTimeTv: TextView? = itemView.findViewById(R.id.couponUseTimeTv)
    //按钮文案展示
    private val couponActionTv: TextView? = itemView.findViewById(R.id.couponActionTv)
    //按钮Icon
    private val couponActionIv: ImageView? = itemView.findViewById(R.id.couponActionIv)
    //按钮布局
    private val couponActionCL: ConstraintLayout? = itemView.findViewById(R.id.couponActionCL)

    /**
     * A null item leaves the row exactly as the previous binding left it.
     */
    fun bind(item: CouponNewEntity?) {
        if (item == null) return;
        val couponDTO = item.couponDTO;
        // Threshold and discount coupons share the threshold-dependent layout; every other type is
        // laid out as if it had no threshold.
        val validSubCoupon1 = couponDTO?.couponType == CouponNewType.Threshold.type;
        val discountCoupon = couponDTO?.couponType == CouponNewType.Discount.type;
        if (validSubCoupon1 || discountCoupon) {
            // A zero threshold has nothing to state, so the note is hidden and the price grows to
            // 34sp with a 22dp top margin; any other value, including null, takes the else branch.
            if (couponDTO?.couponThreshold == 0) {
                couponCommentTv?.hide();
                couponContentMoneyTv?.textSize = 34f;
                layoutPrice(itemView, item, 22f, 22f);
            } else {
                couponCommentTv?.show();
                couponCommentTv?.text = couponCommentTv?.context?.getString(
                    R.string.homepage_get_coupon_discount_amount,
                    couponDTO?.couponThreshold
                );
                // With the note shown, the price shrinks to 30sp and moves up: a 15dp top margin
                // for the amount and 12dp for ¥, instead of 22dp for both.
                couponContentMoneyTv?.textSize = 30f;
                layoutPrice(itemView, item, 15f, 12f);
            }
        } else {
            couponCommentTv?.hide();
            couponContentMoneyTv?.textSize = 34f;
            layoutPrice(itemView, item, 22f, 22f);
        }
        // Both dates go into the format string as stored on the entity; no date formatting happens
        // here.
        couponUseTimeTv?.apply {
            text = itemView.context?.getString(
                R.string.homepage_get_coupon_count_use_time,
                item?.effectiveStartDate,
                item?.effectiveEndDate
            )
        }
        couponContentTitleTv?.text = item?.prizeName
        // Runs after layoutPrice has set visibility and margins; bindStatus then writes the price
        // text and typefaces through bindPrice.
        bindStatus(itemView, item, item?.status);
    }

    /**
     * Only UnClaimed counts as not yet received. Received, Overdue, Used and any unrecognised
     * status all get the same background drawable and text colour, and unrecognised ones reuse the
     * use-coupon text.
     */
    private fun bindStatus(itemView: View, data: CouponNewEntity, status: String?) {
        val isReceive = status != ReceiveNewStatus.UnClaimed.status
        if (isReceive) {
            couponActionTv?.apply {
                text = when (status) {
                    ReceiveNewStatus.Received.status -> {
                        context?.getString(R.string.homepage_get_custom_use_coupon)
                    }
                    ReceiveNewStatus.Overdue.status -> {
                        itemView.context?.getString(R.string.homepage_get_custom_coupon_out)
                    }
                    ReceiveNewStatus.Used.status -> {
                        itemView.context?.getString(R.string.homepage_get_custom_coupon_used)
                    }
                    else -> {
                        context?.getString(R.string.homepage_get_custom_use_coupon)
                    }
                }
                setBackgroundResource(R.drawable.homepage_button_coupon_board_bg_13)
                setTextColor(Color.parseColor("#F72626"))
            }
        } else {
            couponActionTv?.apply {
                text = context?.getString(R.string.homepage_get_custom_get_coupon)
                setBackgroundResource(R.drawable.homepage_day_coupon_muti_action_button_13)
                setTextColor(Color.parseColor("#ffffff"))
            }
        }
        //统一分配样式
        bindPrice(itemView, data, false);
        couponContentTitleTv?.setTextColorRes(R.color.homepage_color_242729)
        couponUseTimeTv?.setTextColorRes(R.color.homepage_color_70_tran_242729)
        couponCommentTv?.setTextColorRes(R.color.homepage_color_70_tran_242729)
        //设置点击事件
        couponActionCL?.setOnClickListener {
            listener?.onClick(data)
        }
    }

    /**
     * Discount coupons display couponDTO.discount as text beside 折; all others display worth
     * beside ¥. Both symbol views always get text, and layoutPrice decides which one is visible.
     * For example, a discount value of 8 becomes the gradient text "8" while ¥ stays hidden.
     */
    private fun bindPrice(itemView: View, data: CouponNewEntity?, isColorLight: Boolean) {
        // Resolving a typeface needs a context; all three price views share the same one.
        if (itemView.context != null) {
            couponContentMoneyTv?.apply {
                typeface = HMUITypefacesTool.getTypeface(itemView.context, TypefacesType.DIN_ALTERNATE)
            }
            couponContentRmbTv?.apply {
                typeface = HMUITypefacesTool.getTypeface(itemView.context, TypefacesType.DIN_ALTERNATE)
            }
            couponContentDiscountTv?.apply {
                typeface = HMUITypefacesTool.getTypeface(itemView.context, TypefacesType.DIN_ALTERNATE)
            }
        }
        val couponDTO = data?.couponDTO
        var money = if (couponDTO?.couponType == CouponNewType.Discount.type) {
            couponDTO?.discount.toString();
        } else {
            data?.worth
        }
        // The light style paints plain text in a single grey colour resource instead of a
        // gradient.
        if (isColorLight) {
            couponContentMoneyTv?.apply {
                text = money
                applyGrayColor()
            }
            couponContentRmbTv?.apply {
                text = "¥"
                applyGrayColor()
            }
            couponContentDiscountTv?.apply {
                text = "折"
                applyGrayColor()
            }
        } else {
            // createGradientText builds each string separately between the same two colours, so
            // the amount and the symbols match.
            val startColor = Color.parseColor("#F41700")
            val endColor = Color.parseColor("#FF793C")
            couponContentMoneyTv?.text = createGradientText(
                money,
                startColor, endColor
            )
            couponContentRmbTv?.text = createGradientText("¥", startColor, endColor)
            couponContentDiscountTv?.text = createGradientText("折", startColor, endColor)
        }
    }

    private fun TextView.applyGrayColor() {
        setTextColorRes(R.color.homepage_color_d9d9d9)
    }

    /**
     * setTextColor takes a colour value rather than a resource id, so the id is first resolved
     * against the view's own context with ContextCompat.
     */
    private fun TextView.setTextColorRes(colorRes: Int) {
        context?.let {
            setTextColor(ContextCompat.getColor(it, colorRes))
        }
    }

    /**
     * 根据券类型切换¥与折的显示,并调整金额与¥的边距
     * @param view 布局文件
     * @param moneyMarginTop 金额的上边距(dp)
     * @param subMarginTop ¥符号的上边距(dp)
     */
    private fun layoutPrice(view: View, data: CouponNewEntity, moneyMarginTop: Float, subMarginTop: Float) {
        // The params object is changed in place and then assigned back to the view, which makes
        // the view request a layout with the new margins.
        val toMarginMoneyLayoutParams = couponContentMoneyTv?.layoutParams;
        val existentLayoutParams =
            toMarginMoneyLayoutParams is ConstraintLayout.LayoutParams;
        val couponDTO = data.couponDTO;
        // A discount amount gets a 22dp left margin with ¥ hidden; other types use 3dp on that
        // side. For a zero-threshold non-discount coupon, this gives the amount margins of 3dp
        // left and 22dp top.
        if (couponDTO?.couponType == CouponNewType.Discount.type) {
            couponContentRmbTv?.hide();
            couponContentDiscountTv?.show();
            if (existentLayoutParams)
                (toMarginMoneyLayoutParams as ConstraintLayout.LayoutParams)?.apply {
                    setMargins(
                        DeviceUtil.dp2px(view.context, 22f),
                        DeviceUtil.dp2px(view.context, moneyMarginTop),
                        0,
                        0
                    );
                }
        } else {
            couponContentRmbTv?.show();
            couponContentDiscountTv?.hide();
            if (existentLayoutParams)
                (toMarginMoneyLayoutParams as ConstraintLayout.LayoutParams)?.apply {
                    setMargins(
                        DeviceUtil.dp2px(view.context, 3f),
                        DeviceUtil.dp2px(view.context, moneyMarginTop),
                        0,
                        0
                    );
                }
        }
        couponContentMoneyTv?.layoutParams =
            toMarginMoneyLayoutParams as? ConstraintLayout.LayoutParams
        // The ¥ margins (22dp left, subMarginTop top, 3dp right) are applied even for discount
        // coupons, where that view is hidden.
        val toMarginRmbLayoutParams = couponContentRmbTv?.layoutParams;
        if (toMarginRmbLayoutParams is ConstraintLayout.LayoutParams) {
            toMarginRmbLayoutParams.setMargins(
                DeviceUtil.dp2px(view.context, 22f),
                DeviceUtil.dp2px(view.context, subMarginTop),
                DeviceUtil.dp2px(view.context, 3f),
                0
            );
        }
        couponContentRmbTv?.layoutParams = toMarginRmbLayoutParams as? ConstraintLayout.LayoutParams
    }

    /**
     * Callback for the action button; the holder passes the entity it was last bound with.
     */
    interface OnCouponViewClick {
        fun onClick(data: CouponNewEntity?)
    }

}
