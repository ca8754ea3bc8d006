/*
 * Asks the callback to confirm the pooling order with true; does nothing when no callback is set.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

class HitchDriverPackagePoolingPreView2ConfirmOrderAction(
    private val view: HitchDriverPackagePoolingPreView2 ) : () -> Unit {
  override fun invoke() {
    view.callBack?.clickPoolingConfirmOrder(true)
  }
}
