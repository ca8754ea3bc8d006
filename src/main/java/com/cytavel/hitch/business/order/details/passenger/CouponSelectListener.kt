/*
 * Updates the coupon line and the main pay button on the passenger confirm screen when a coupon is
 * toggled, then reports two click events. The selected branch builds a two-part styled label from
 * payAmount and the coupon sale price. The unselected branch picks a price that depends on
 * couponPackageProsAndCons and prePayFlag.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.utils.color
import com.cytavel.hitch.utils.fen2Yuan
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hiubt.HiUBT
import com.jingyao.freight.R

internal class CouponSelectListener(
    private val orderDetail: PassengerOrderDetail,
    private val activity: HitchOrderDetailPassengerConfirmActivity,
    private val detail: PassengerOrderDetail
) {
    /**
     * The label chosen from passiveReceived is used only when the buttons list is null or empty,
     * or its first button has no text.
     */
    fun invoke(
        selected: Boolean
    ) {
        (if (orderDetail.passiveReceived == true) "立即支付" else "确认同行，预付").let {
            val tvCoupon = activity.findViewById<TextView>(R.id.tvCoupon)
            if (selected) {
                // A missing coupon worth is shown as 0.
                tvCoupon.text = activity.getCouponsSpan(orderDetail.couponInfo?.worth ?: 0, "券可抵扣")
                // Amounts are converted by fen2Yuan before 元 is appended, so both branches format
                // the price the same way.
                val mainContent = "${orderDetail.buttons?.getOrNull(0)?.text ?: it}${orderDetail.payAmount.fen2Yuan()}元"
                val bottomContent = activity.getString(
                    R.string.hitch_passenger_pay_coupon,
                    orderDetail.couponInfo?.couponSalePrice?.fen2Yuan()
                )
                val spanny = Spanny()
                // The main text is 16dp and bold; the coupon note after it is 12dp in a different
                // colour. Both go into the same tvMain TextView.
                spanny.append(
                    mainContent,
                    AbsoluteSizeSpan(16, true),
                    ForegroundColorSpan(activity.color(R.color.hitch_color_ffffff)),
                    StyleSpan(Typeface.BOLD)
                )
                spanny.append(
                    bottomContent,
                    AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(activity.color(R.color.hitch_color_ccffffff))
                )
                activity.findViewById<TextView>(R.id.tvMain).text = spanny
            } else {
                tvCoupon.text = "当前无可用优惠券"
                // The order-level paxProPayPrice is used only when couponPackageProsAndCons is 1
                // and prePayFlag is true. Every other case uses priceInfo.passengerProPayPrice.
                val payAmount = if (orderDetail.couponPackageProsAndCons == 1) {
                    if (orderDetail.prePayFlag) orderDetail.paxProPayPrice else orderDetail.priceInfo?.passengerProPayPrice
                } else {
                    orderDetail.priceInfo?.passengerProPayPrice
                }
                activity.findViewById<TextView>(R.id.tvMain).text =
                    "${orderDetail.buttons?.getOrNull(0)?.text ?: it}${payAmount?.fen2Yuan()}元"
            }

            //ubt
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_COUPON.putAllBusinessInfo(
                activity.vmUbt.businessInfo()
            )?.let { event -> HiUBT.getInstance().track(event) }

            // Both events fire on every toggle, in either direction. This one records the
            // selection as "1" or "0" together with the coupon package id.
            DetailPassengerUbt.Click.CLICK_HITCH_PAX_COUPON_SELECT.putAllBusinessInfo(mapOf<String, String>(
                "coupon_package_id" to (detail.couponInfo?.spuId ?: ""),
                "pay_coupon_select_status" to if (selected) "1" else "0"
            ))?.let { event -> HiUBT.getInstance().track(event) }
        }
    }

}
