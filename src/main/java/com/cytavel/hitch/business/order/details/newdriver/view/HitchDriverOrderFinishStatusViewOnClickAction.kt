/*
 * Routes a click on the finish status view by the clicked view's id. Each action can be reached
 * from two ids: an operation button and a text or menu counterpart. Most actions go through
 * statusView.callBack, or open the more dialog. Calling the driver is different, because it runs
 * inside a coroutine.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * 点击事件处理类
 */
internal class HitchDriverOrderFinishStatusViewOnClickAction(
    private val clickedView: View?,
    private val statusView: HitchDriverOrderFinishStatusView
): ()->Unit {
    override fun invoke() {
        when (clickedView?.id) {
            R.id.llAmount, R.id.rlMenuAmount -> {
                statusView.callBack?.checkExpenses()
            }
            R.id.flOperationOne, R.id.tvIm -> {
                statusView.callBack?.driverIM()
            }
            // callDriver suspends, so it is launched in the coroutine scope registered for the
            // view's context, or in a new CoroutineSupport when none is registered.
            R.id.flOperationTwo, R.id.tvCall -> {
                (HitchCoroutineSupportManager.getCoroutineSupport(statusView.context) ?: CoroutineSupport()).launch {
                    callDriver(statusView)
                }
            }
            R.id.flOperationThree, R.id.tvSafeCenter -> {
                statusView.callBack?.clickSafeCenter()
            }
            R.id.rlOperationFour, R.id.rlMore -> {
                statusView.showMoreDialog()
            }
        }
    }
}
