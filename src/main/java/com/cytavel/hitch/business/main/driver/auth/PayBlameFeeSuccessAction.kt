/*
 * Shows a fixed success toast, then refreshes the fragment's in-progress orders view model.
 */
package com.cytavel.hitch.business.main.driver.auth

internal class PayBlameFeeSuccessAction(
    private val fragment: HitchDriverAuthSuccessFragmentV1
) {
  fun execute() {
    fragment.toast("支付成功")
    fragment.orderInProgressVM.refresh()
  }
}
