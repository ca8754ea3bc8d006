/*
 * Reports a click on a market announcement to the driver repository by its message id.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

suspend fun clickMarketAnnounceRecord(item: MainMarketAnnounceItem) {
    HitchDriverRepo.clickRecordMsg(item.msgId)
}
