/*
 * Close handler for the order-type filter. It hides the multi-type filter, and also the pooling
 * header in display mode 4 only, then resets llFilter1 to an opaque colour and clFilter2 to a
 * transparent one.
 */
package com.cytavel.hitch.business.match

import android.graphics.Color
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.jingyao.freight.R

class HitchMatchDriverOrderTypeClose(val activity: HitchMatchDriverActivity): ()-> Unit {

    override fun invoke() {
        if (activity.displayMode == 4) {
            activity.setPoolingHeaderVisible(false)
        }
        activity.setMultiTypeFilterVisible(false)
        activity.findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        activity.findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
    }
}
