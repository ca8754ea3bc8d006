/*
 * Requests bargain journeys from the discuss-fare manager only while the fragment is marked
 * visible; otherwise the call returns without doing anything.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager

internal suspend fun HitchDriverAuthSuccessFragmentNew.checkDiscussFareIfVisible() {
    if (fragmentVisible) {
        HitchDriverDiscussFareManager.requestBargainJourneys()
    }
}
