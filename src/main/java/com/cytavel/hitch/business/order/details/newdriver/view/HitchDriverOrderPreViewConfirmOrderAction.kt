/*
 * Confirms the order through the callback, or shows the view's failure message when the order
 * failed.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitchplatform.utils.showToast

class HitchDriverOrderPreViewConfirmOrderAction(
    private val view: HitchDriverOrderPreView ) : () -> Unit {
  override fun invoke() {
    if (view.orderFailStatus) {
      view.context?.showToast(view.orderFailMsg)
    } else {
      view.callBack?.clickConfirmOrder()
    }
  }
}
