/*
 * Shows the operation bar and logs an exposure event for it. The more icon is visible only for
 * orders that are not pooling orders. The right action text and the auto-receive row are hidden.
 * The event carries the journey id and the unread label's current text.
 */
package com.cytavel.hitch.business.match

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class HitchMatchDriverOperationBarShow(val activity : HitchMatchDriverActivity) {

    /**
     * Declared as an operator, so the instance can be called like a function even though the class
     * implements no function type.
     */
    operator fun invoke() {
        activity.findViewById<ConstraintLayout>(R.id.llOperation)?.show()
        activity.findViewById<ImageView>(R.id.ivMore)?.setVisible(!activity.presenter.isPoolingOrder)
        activity.findViewById<TextView>(R.id.tvRightAction)?.hide()
        // The unread value is read from the TextView at call time and falls back to "" when the
        // view or its text is null.
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_IM
                , Pair("driv_journey_guid", activity.presenter.journeyId)
                , Pair("im_unread", activity.findViewById<TextView>(R.id.tvUnReadMessage)?.text?.toString() ?: ""))
        // 通勤自动抢单
        activity.findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder)?.hide()
    }
}
