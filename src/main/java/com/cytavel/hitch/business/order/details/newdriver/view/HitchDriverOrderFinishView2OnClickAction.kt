/*
 * Routes a click on the second finish view by the clicked view's id. Calling, the more dialog and
 * the subtitle are handled by the view itself, while expenses, chat, the safety center and free
 * orders go to its callBack. An id that is not listed, or a null view, does nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R

internal class HitchDriverOrderFinishView2OnClickAction(
    private val clickedView: View?,
    private val finishView: HitchDriverOrderFinishView2
) : () -> Unit {

    override fun invoke() {
        when (clickedView?.id) {
            R.id.rlAmount -> {
                finishView.callBack?.checkExpenses()
            }
            R.id.flCall -> {
                finishView.call()
            }
            R.id.flIM -> {
                finishView.callBack?.driverIM()
            }
            R.id.flSafeCenter -> {
                finishView.callBack?.clickSafeCenter()
            }
            R.id.rlMore -> {
                finishView.showMoreDialog()
            }
            R.id.tvTipsSubTitle -> {
                finishView.clickSubTitle()
            }
            R.id.tvAmountArriveStatus -> {
                // The page address comes from HitchH5Helper, built from a fixed query string.
                HitchWebStarter.start(finishView.context, HitchH5Helper.getH5Url("guid=5c1fbe442a974f8c84bd55722dacd3b0"))
            }
            R.id.llFreeOrder -> {
                // The free-order callback runs only when the view holds a passenger journey.
                finishView.paxJourney?.let {
                    finishView.callBack?.clickFreeOrder(it)
                }
            }
        }
    }
}
