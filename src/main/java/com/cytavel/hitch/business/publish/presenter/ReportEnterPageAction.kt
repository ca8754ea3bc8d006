/*
 * Sends an interactive-marketing report with argument 0 and the current time in milliseconds. The
 * success result is read but not used.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.repo.HitchPassengerRepo

internal class ReportEnterPageAction : suspend () -> Unit {
    override suspend fun invoke() {
        HitchPassengerRepo.interactiveMarketingV2(0, System.currentTimeMillis()).isSuccess()
    }
}
