/*
 * Reuses the custom coupon module but hides its subtitle row. It pads the container by 16dp on the
 * sides and bottom and 12dp on top, converted to pixels for the screen density.
 */
package com.cytavel.homepage.compose

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.layout.HMUIRelativeLayout
import com.jingyao.freight.R

class GetCustomSubCouponView: GetCustomCouponView() {
    override fun onViewCreate(view: View) {
        super.onViewCreate(view)
        view.findViewById<ConstraintLayout>(R.id.couponSubtitleLayout).visibility = View.GONE
        with(view.findViewById<HMUIRelativeLayout>(R.id.container)){
            val margin = DeviceUtil.dp2px(view.context, 16f)
            setPadding(margin, DeviceUtil.dp2px(view.context, 12f), margin, margin)
        }
    }
}
