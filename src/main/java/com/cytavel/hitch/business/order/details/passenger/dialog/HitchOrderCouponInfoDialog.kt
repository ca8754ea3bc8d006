package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.model.model.entity.CouponInfo
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.jingyao.freight.R

/** The coupon on the passenger's order: its name, amount and terms. */
class HitchOrderCouponInfoDialog : HitchSimpleDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val coupon = arguments?.getSerializable(KEY_COUPON) as? CouponInfo
        bind(coupon?.couponName ?: getString(R.string.hitch_coupon), coupon?.couponDesc, null, getString(R.string.hitch_known))
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_COUPON = "coupon"

        @JvmStatic
        fun newInstance(coupon: CouponInfo?): HitchOrderCouponInfoDialog =
            HitchOrderCouponInfoDialog().apply { arguments = Bundle().apply { putSerializable(KEY_COUPON, coupon) } }
    }
}
