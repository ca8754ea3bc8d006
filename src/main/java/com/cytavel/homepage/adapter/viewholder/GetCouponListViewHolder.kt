/*
 * Binds a coupon from a list entry into a reused row: a gradient price, title, subtitle and an
 * action button that reads either "use" or "get", depending on whether the coupon was received.
 * bind fills in the price according to the coupon type, switching between the ¥ and 折 views and
 * adjusting the amount's left margin. It then hands the received flag to bindAction. bindAction
 * sets the button's text, colour, shadow, background and click handler together. A click forwards
 * both the parent GetCustomNewEntity and the coupon to the listener.
 */
package com.cytavel.homepage.adapter.viewholder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.homepage.compose.view.GetCustomSubCouponNewStyleWidget
import com.cytavel.homepage.model.CouponNewEntity
import com.cytavel.homepage.model.CouponNewType
import com.cytavel.homepage.model.GetCustomNewEntity
import com.cytavel.homepage.model.ReceiveNewStatus
import com.cytavel.homepage.utils.createGradientText
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.jingyao.freight.R

/**
 * listener is a public var read at click time, so it may be assigned after binding.
 */
class GetCouponListViewHolder(
        itemView: View,
        var listener: GetCustomSubCouponNewStyleWidget.SubCouponClickListener? = null
) : RecyclerView.ViewHolder(itemView) {

    private var couponContentSubTitleTv: TextView? = itemView.findViewById(R.id.couponContentSubTitleTv)
    //优惠券价值
    private var couponContentMoneyTv: TextView? = itemView.findViewById(R.id.couponContentMoneyTv)
    //人民币符号
    private var couponContentRmbTv: TextView? = itemView.findViewById(R.id.couponContentRmbTv)
    //可能包含的折符号
    private var couponContentDiscountTv: TextView? = itemView.findViewById(R.id.couponContentDiscountTv)
    //优惠券名称
    private var couponContentTitleTv: TextView? = itemView.findViewById(R.id.couponContentTitleTv)
    //优惠券使用时间
    private var couponUseTimeTv: TextView? = itemView.findViewById(R.id.couponUseTimeTv)
    //按钮文案展示
    private var couponActionTv: TextView? = itemView.findViewById(R.id.couponActionTv)
    //按钮Icon
    private var couponActionIv: ImageView? = itemView.findViewById(R.id.couponActionIv)
    //按钮布局
    private var couponActionCL: ConstraintLayout? = itemView.findViewById(R.id.couponActionCL)

    /**
     * A null coupon leaves the row as it was last bound; item is not read here but is passed
     * through to the click callback.
     */
    fun bind(item: GetCustomNewEntity,data: CouponNewEntity?) {
        if (data == null) return;
        val couponDTO = data.couponDTO;
        couponContentTitleTv?.text = data.prizeName;
        val startColor = Color.parseColor("#F41700");
        val endColor = Color.parseColor("#FF793C");
        // Only the amount and ¥ get the DIN typeface here; the 折 view keeps the typeface set by
        // its layout.
        if (itemView.context != null) {
            couponContentMoneyTv?.apply {
                typeface = HMUITypefacesTool.getTypeface(itemView.context, TypefacesType.DIN_ALTERNATE)
            }
            couponContentRmbTv?.apply {
                typeface = HMUITypefacesTool.getTypeface(itemView.context, TypefacesType.DIN_ALTERNATE)
            }
        }
        couponContentSubTitleTv?.text = data.subtitle;
        // Discount coupons show couponDTO.discount with 折 and no left margin on the amount; others
        // show worth with ¥ and a 1dp margin converted by DpUtils.dip2px.
        if (couponDTO?.couponType == CouponNewType.Discount.type) {
            couponContentRmbTv?.hide();
            couponContentDiscountTv?.show();
            // If the params are not margin params, the margin step is skipped but the text is
            // still set.
            couponContentMoneyTv?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.leftMargin = DpUtils.dip2px(0f)
                }
                it.text = createGradientText(
                        couponDTO.discount.toString(),
                        startColor, endColor
                )
            };
        } else {
            couponContentRmbTv?.show();
            couponContentDiscountTv?.hide();
            couponContentMoneyTv?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.leftMargin = DpUtils.dip2px(1f)
                }
                it.text = createGradientText(
                        data.worth,
                        startColor, endColor
                )
            };
        }
        // ¥ gets its gradient text on every bind, even when it is hidden for discount coupons.
        couponContentRmbTv?.text = createGradientText("¥", startColor, endColor);
        // Only Received maps to the use action; UnClaimed, Overdue, Used or any unknown status
        // shows the get action.
        if (data.status == ReceiveNewStatus.Received.status) {
            bindAction(true, item,data)
        } else {
            bindAction(false, item, data)
        }
    }

    /**
     * isUse selects every part of the button state at once, so a reused row cannot mix the two
     * styles. A click passes 1 for use or 2 for get, together with both entities and false, to the
     * listener.
     */
    private fun bindAction(isUse: Boolean, item: GetCustomNewEntity,data: CouponNewEntity) {
        couponActionTv?.let {
            it.text = it.context.getString(if (isUse) R.string.homepage_get_custom_use_coupon else R.string.homepage_get_custom_get_coupon)
            if (isUse) {
                it.setTextColor(Color.parseColor("#F72626"))
                // A zero radius clears any shadow that an earlier get binding left on this reused
                // view.
                it.setShadowLayer(0f, 0f, 0f, Color.parseColor("#000000"))
            } else {
                it.setTextColor(Color.parseColor("#ffffff"))
                // Only the get style carries a shadow: radius 3, offset 1 downward.
                it.setShadowLayer(3f, 0f, 1f, Color.parseColor("#ffe2372e"))
            }
        }
        couponActionCL?.let {
            it.setOnClickListener {
                listener?.onClick(if (isUse) 1 else 2, item, data, false)
            }
            it.setBackgroundResource(if (isUse) R.drawable.homepage_button_coupon_list_ffd3d3_button else R.drawable.homepage_button_coupon_list_f95151_button)
        }
    }
}
