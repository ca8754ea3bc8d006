/*
 * Builds a common route from the matched driver's start and end positions and the presenter's
 * start time and passenger count. It picks weekday or weekend alert days from that time, saves the
 * route through the common-address repository and then reports the result to the view.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.utils.HitchDateUtils
import com.jingyao.freight.R

internal suspend fun HitchMatchDriverPresenterImpl.quickAddCommonAddr(
    sourceType: Int,
    info: MatchDriverInfo
) {
    val item = HitchRoute()
    item.startAddress = HitchRouteAddr.toRouteAddress(info.driverStartPos)
    item.endAddress = HitchRouteAddr.toRouteAddress(info.driverEndPos)
    // A numeric startTime is read as epoch millis and formatted. Any other non-null value is
    // stored as given.
    item.startTime = startTime?.toLongOrNull()?.let { HitchDateUtils.formatDateTime(it) } ?: startTime
    item.passengerCount = passengerNumber

    item.tag = getString(R.string.hitch_goto) + info.driverEndPos?.shortAddr

    val weekdays = arrayListOf(1, 2, 3, 4, 5)
    val weekendDays = arrayListOf(6, 7)

    // Joda dayOfWeek runs from 1 (Monday) to 7 (Sunday), so 6 or 7 selects the weekend list. A
    // missing or non-numeric startTime falls back to the instant -1L.
    item.alertWeekdays = if (org.joda.time.DateTime(startTime?.toLongOrNull() ?: -1L).dayOfWeek >= 6) {
        weekendDays
    } else {
        weekdays
    }

    val response = HitchCommonRepo.addCommonAddr(false, item, sourceType, this)
    // Loading is hidden once the request returns, whatever the outcome.
    view.hideLoading()
    if (response.isSuccess) {
        view.showMessage(getString(R.string.hitch_follow_succ))
        view.onCommonAddrAdded()
    } else if (response.isApiFailed) {
        view.showError(getString(R.string.hitch_add_common_addr_failed))
    }
}
