/*
 * Close handler for the address filter. If the selected address item's text still matches the
 * activity's discovery item, it only collapses the arrow in multi-type mode or the sort header
 * otherwise. If the texts differ, it triggers an auto refresh instead. Multi-type mode also resets
 * the two filter bar backgrounds.
 */
package com.cytavel.hitch.business.match

import android.graphics.Color
import android.text.TextUtils
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.jingyao.freight.R

class HitchMatchDriverAddressClose(val activity: HitchMatchDriverActivity): ()-> Unit {


    override fun invoke() {
        if (activity.presenter.isOpenMultiType) {
            // TextUtils.equals counts two null texts as equal, so a missing selection and a
            // missing discovery item are treated as unchanged.
            if (TextUtils.equals(activity.presenter.selectedAddressItem?.text, activity.discoveryItem?.text)) {
                activity.setAddressArrow(false)
            } else {
                activity.onAutoRefresh()
            }
            activity.findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            activity.findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else if (TextUtils.equals(activity.presenter.selectedAddressItem?.text, activity.discoveryItem?.text)) {
            activity.setHeaderSortState(false)
        } else {
            activity.onAutoRefresh()
        }
    }
}
