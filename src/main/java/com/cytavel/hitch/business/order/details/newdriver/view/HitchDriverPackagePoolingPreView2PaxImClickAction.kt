/*
 * Opens the driver's IM with one pooled passenger when the row's IM icon is fully opaque,
 * resetting the row's red-dot badge first.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.PaxPackagePreOrderDetail
import com.jingyao.freight.R

class HitchDriverPackagePoolingPreView2PaxImClickAction(
    private val v: View ,
    private val view: HitchDriverPackagePoolingPreView2 ,
    private val detail: PaxPackagePreOrderDetail ) : () -> Unit {
  override fun invoke() {
    // A missing icon or missing red dot skips both the reset and the IM call.
    if (v.findViewById<ImageView>(R.id.ivIm)?.alpha == 1.0f) {
      v.findViewById<TextView>(R.id.tvRedDot)?.let { tvRedDot ->
        view.resetRedDot(tvRedDot, 0L)
        // An order without a journeyId passes an empty string.
        view.callBack?.poolingDriverIM(detail.order?.journeyId ?: "")

      }
    }
  }
}
