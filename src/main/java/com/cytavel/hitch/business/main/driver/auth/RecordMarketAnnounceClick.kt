/*
 * Suspends while HitchDriverRepo records a click for the announcement's msgId, so it must be
 * called from a coroutine.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

/**
 * 记录运营通告的点击
 */
internal suspend fun recordMarketAnnounceClick(item: MainMarketAnnounceItem) {
    HitchDriverRepo.clickRecordMsg(item.msgId)
}
