/*
 * Hides the match header, and also the pooling header in display modes 1 and 4, then resets the
 * filter bars: llFilter1 gets an opaque colour and clFilter2 a fully transparent one (alpha 00).
 */
package com.cytavel.hitch.business.match

import android.graphics.Color
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.jingyao.freight.R

class HitchMatchDriverHeaderHide(val activity : HitchMatchDriverActivity) :  () -> Unit {
    override fun invoke() {
        if (activity.displayMode == 1 || activity.displayMode == 4) {
            activity.setPoolingHeaderVisible(false)
        }
        activity.setMatchHeaderVisible(false)
        activity.findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        activity.findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
    }
}
