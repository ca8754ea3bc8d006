/*
 * Requests the bargain journey list from the fare manager, but only when the fragment reports
 * authentication as passed.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager

internal suspend fun loadFareListIfAuthPassed(fragment: HitchDriverAuthSuccessFragmentV1) {
    if (fragment.isAuthPassed) {
        HitchDriverDiscussFareManager.requestBargainJourneys()
    }
}
