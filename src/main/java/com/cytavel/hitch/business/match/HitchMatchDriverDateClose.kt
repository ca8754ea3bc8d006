/*
 * Close handler for the date filter. Display modes 1 and 4 first hide the pooling tip. Multi-type
 * mode then hides its header, resets the filter bar backgrounds and stops. Otherwise, mode 1
 * restores the match header and both spacers unless the order is a pooling order. Every path that
 * is not multi-type ends by collapsing the date arrow.
 */
package com.cytavel.hitch.business.match

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.Space

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class HitchMatchDriverDateClose(val activity: HitchMatchDriverActivity): ()->Unit {

    override fun invoke() {
        if (activity.displayMode == 1 || activity.displayMode == 4) {
            activity.setPoolingTipVisible(false)
        }
        if (activity.presenter.isOpenMultiType) {
            activity.setMultiTypeHeaderVisible(false)
            activity.findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            activity.findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
            // This early return skips the date arrow reset below, so in multi-type mode the arrow
            // is left as it is.
            return
        }

        if (activity.displayMode == 1) {
            if (!(activity.presenter.isPoolingOrder))  {
                activity.findViewById<View>(R.id.llMatchHeader).show()
                activity.findViewById<Space>(R.id.spaceFilterTop)?.show()
                activity.findViewById<Space>(R.id.spaceFilterBottom)?.show()
            }
            activity.setPoolingTipVisible(false)

        }
        activity.setDateArrow(false)

    }
}
