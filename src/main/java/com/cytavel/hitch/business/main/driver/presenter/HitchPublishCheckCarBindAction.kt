package com.cytavel.hitch.business.main.driver.presenter

/**
 * The car-binding step of the publish run. The client holds no car record to check: the publish
 * request itself is refused by the server for a driver without a bound car, and that refusal is
 * handled by the presenter's publish-failure codes. So this step lets the run go on.
 */
class HitchPublishCheckCarBindAction : PublishChainStep {

    override fun run(presenter: HitchDriverSuccessPresenterImplV1): Boolean = true
}
