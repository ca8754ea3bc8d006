/*
 * Reports a click on a market announcement by passing its message id to the driver repository's
 * click record call.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.CoroutineScope

/**
 * Records a click on the announcement [item].
 */
internal class RecordMarketAnnounceClickV1(
    private val item: MainMarketAnnounceItem
) {
    /**
     * Suspends until the repository call returns, so it must run inside a coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        HitchDriverRepo.clickRecordMsg(item.msgId)
    }
}
