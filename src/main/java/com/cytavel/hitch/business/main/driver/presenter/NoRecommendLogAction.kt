package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * The first step of the publish run: logs the driver home's publish click with [properties]
 * (pageEntry, purpose). [ownerId] tells which presenter queued it.
 */
class NoRecommendLogAction(
    val ownerId: Int,
    private val properties: HashMap<String, Any>
) : PublishChainStep {

    override fun run(presenter: HitchDriverSuccessPresenterImplV1): Boolean {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY, properties)
        return true
    }
}
