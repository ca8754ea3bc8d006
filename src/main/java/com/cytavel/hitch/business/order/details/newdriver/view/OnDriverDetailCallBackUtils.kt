package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import com.jingyao.freight.R

/** Sends a tap on a driver order view's shared buttons to the page's callback, by the button's id. */
object OnDriverDetailCallBackUtils {
    fun onCallBack(v: View?, callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack) {
        when (v?.id) {
            R.id.llAmount, R.id.rlMenuAmount -> callBack.checkExpenses()
            R.id.flOperationOne, R.id.tvIm -> callBack.driverIM()
            R.id.flOperationTwo, R.id.tvCall -> {
                callBack.callPassenger()
                callBack.callPassengerUbt()
            }
            R.id.flOperationThree, R.id.tvSafeCenter -> callBack.clickSafeCenter()
            R.id.tvComment, R.id.llComment -> callBack.gotoEvaluate(0)
            R.id.tvCommentDetail -> callBack.readEvaluate()
        }
    }
}

/** The finished trip's view: calls its passenger. */
internal fun callDriver(statusView: HitchDriverOrderFinishStatusView) {
    statusView.call()
}

/** The reminder went out: the remind button rests until the passenger may be reminded again. */
internal fun remindPassenger(finishView: HitchDriverOrderFinishView2) {
    finishView.setRemindPassengerEnable(false)
}

/** The view of a trip the driver finished ahead of the passenger: the finish-status view. */
typealias HitchDriverOrderPreFinishView = HitchDriverOrderFinishStatusView

/** Confirming the reminder popup of the finished trip calls the passenger. */
class HitchDriverOrderPreFinishViewRemindCallAction(private val view: HitchDriverOrderPreFinishView) : () -> Unit {
    override fun invoke() {
        view.call()
    }
}
