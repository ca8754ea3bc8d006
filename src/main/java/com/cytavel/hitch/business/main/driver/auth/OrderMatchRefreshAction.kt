/*
 * Refreshes the fragment's match view model when invoked.
 */
package com.cytavel.hitch.business.main.driver.auth

class OrderMatchRefreshAction(private val fragment: HitchDriverAuthSuccessFragmentNew) : () -> Unit {
    override fun invoke() {
        fragment.homeMatchVM.refresh()
    }
}
