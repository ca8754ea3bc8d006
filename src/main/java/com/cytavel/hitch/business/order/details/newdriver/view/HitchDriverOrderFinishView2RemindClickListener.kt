/*
 * Throttles taps on the remind-passenger control in two stages: first DoubleTapCheck, then a gap
 * of at least 1000 ms since the last tap that passed DoubleTapCheck. A tap that is too soon shows
 * a toast instead of the popup.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.view.View
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R

class HitchDriverOrderFinishView2RemindClickListener(
    private val finishView: HitchDriverOrderFinishView2,
    private val context: Context
) : View.OnClickListener {

    private val doubleTap = DoubleTapCheck()
    /**
     * Holds the time in ms of the last tap that passed DoubleTapCheck; it starts at 0, so the
     * first tap always gets past the gap check.
     */
    var last = 0L
    override fun onClick(it: View) {

        if (!doubleTap.canClick()) {
            return
        }

        val current = System.currentTimeMillis()

        // For example, with last = 5000 a tap at 5600 gives a gap of 600, which is not over 1000,
        // so the toast shows.
        if (current - last > 1000) {
            finishView.paxJourney?.apply {
                // A null needPushMsgType is sent as "". remindPassenger runs only if the popup
                // invokes the lambda, and nothing happens when callBack or paxJourney is null.
                finishView.callBack?.clickRemindPassengerPopup(needPushMsgType ?: "") {
                    remindPassenger(finishView)
                }
            }
        } else {
            HMUIToast.toast(context, context.getString(R.string.hitch_operate_too_frequent))
        }
        // last is updated on refused taps too, so a run of quick taps keeps extending the block.
        last = current
    }
}
