/*
 * Handles taps on the remind control, guarded by a double-tap check. A tap more than one second
 * after the previous one asks the callback to show the remind-passenger popup; any quicker tap
 * shows a "too frequent" toast.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.view.View
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R

class HitchDriverOrderPreFinishViewRemindClickListener(
    private val view: HitchDriverOrderPreFinishView ,
    private val context: Context ) : View.OnClickListener {
  private val doubleTap = DoubleTapCheck()

  /**
   * Time of the previous tap that passed the double-tap guard, in milliseconds. It updates on
   * refused taps too: taps at 2000, 2800 and 3600 ms give one popup and two toasts.
   */
  var last: Long = 0
  override fun onClick(v: View?) {
    if (!doubleTap.canClick()) return
    val current = System.currentTimeMillis()
    // clicks within one second of the previous one only show a toast
    if (current - last > 1000) {
      // paxJourney may not be initialized yet
      val pushMsgType = try {
        view.paxJourney.needPushMsgType ?: ""
      } catch (e: UninitializedPropertyAccessException) {
        ""
      }
      view.callBack?.clickRemindPassengerPopup(
          pushMsgType,
          HitchDriverOrderPreFinishViewRemindCallAction(view)
                                              )
    } else {
      HMUIToast.toast(
          context ,
          context.getString(R.string.hitch_operate_too_frequent)
                     )
    }
    last = current
  }
}
