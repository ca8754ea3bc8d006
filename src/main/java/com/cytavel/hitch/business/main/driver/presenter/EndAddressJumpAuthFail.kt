/*
 * Function object that calls the presenter's jumpAuthFailReasonPage each time it is invoked.
 */
package com.cytavel.hitch.business.main.driver.presenter

class EndAddressJumpAuthFail(private val presenter: HitchDriverSuccessPresenterImplNew) : Function0<Unit> {


    override fun invoke() {
        presenter.jumpAuthFailReasonPage()
    }
}
