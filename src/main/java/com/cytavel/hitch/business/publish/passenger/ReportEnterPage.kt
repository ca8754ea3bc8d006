/*
 * Sends 0L and the current epoch time in milliseconds; the isSuccess() result is discarded.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.model.repo.HitchPassengerRepo

/**
 * 上报乘客页进入事件
 */
private suspend fun reportEnterPage() {
    HitchPassengerRepo.interactiveMarketingV2(0L, System.currentTimeMillis()).isSuccess()
}
