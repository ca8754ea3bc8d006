/*
 * Routes a click on the pre-finish view to one action, chosen by the clicked view's id. Each of
 * the first five branches maps two ids to the same action. The tips subtitle opens a web page from
 * a fixed query string.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R

internal class HitchDriverOrderPreFinishViewOnClickAction(
    private val v: View? ,
    private val view: HitchDriverOrderPreFinishView ) : () -> Unit {
  override fun invoke() {
    // A null clicked view gives a null id, which matches no branch, so nothing happens.
    val id = v?.id
    when (id) {
      // Branches going through callBack do nothing when no callback is set; call() and
      // showMoreDialog() run on the view itself.
      R.id.llAmount, R.id.rlMenuAmount -> view.callBack?.checkExpenses()
      R.id.flOperationOne, R.id.tvIm -> view.callBack?.driverIM()
      R.id.flOperationTwo, R.id.tvCall -> view.call()
      R.id.flOperationThree, R.id.tvSafeCenter -> view.callBack?.clickSafeCenter()
      R.id.rlOperationFour, R.id.rlMore ->
          view.showMoreDialog()
      R.id.tvTipsSubTitle -> HitchWebStarter.start(
          view.context,
          HitchH5Helper.getH5Url("guid=5c1fbe442a974f8c84bd55722dacd3b0")
                                                  )
    }

  }
}
