/*
 * Function object that makes the presenter run checkAndJumpToEditAudit with argument 1.
 */
package com.cytavel.hitch.business.main.driver.presenter

class StartAddressCheckEditAudit(private val presenter: HitchDriverSuccessPresenterImplNew) : Function0<Unit> {


    override fun invoke() {
        presenter.checkAndJumpToEditAudit(1)
    }
}
