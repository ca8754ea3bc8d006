/*
 * Sends the driver to the auto-take-order settings. The A/B test result chooses between a router
 * deep link, which carries the journey details as query parameters, and a direct start of the
 * settings activity.
 */
package com.cytavel.hitch.business.match.presenter

import android.app.Activity
import android.text.TextUtils
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.order.details.HitchAutoTakeOrderSettingsActivity
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.router.HelloRouter
import java.net.URLEncoder

internal suspend fun HitchMatchDriverPresenterImpl.showAutoTakingOrderDialog(activity: Activity) {
    val abTestResult = HitchABTestManager2.getAbTestResult("", "")
    val hasABTest = TextUtils.equals(abTestResult.plan, "")
    if (hasABTest) {
        // hasCrossCity is true whenever the start and end city codes differ, including when only
        // one of them is null. freeSeat defaults to 4, and the formatted start time is URL-encoded
        // because it goes into the query string.
        HelloRouter.build(activity, "cytavel://cytavel.com/DriverAutoReceiveOrder?" +
                "type=${0}&driverJourneyGuid=$journeyId&hasCrossCity=${matchDriverInfo?.driverStartPos?.cityCode != matchDriverInfo?.driverEndPos?.cityCode}" +
                "&freeSeatCount=${matchOrderList?.freeSeat?:4}&orderStartTime=${URLEncoder.encode(HitchDateUtils.formatDate(matchOrderList?.startTime
                        ?: ""))}").start()
    } else {
        // This branch passes autoReceiveDetail and lineId, which the deep link does not carry.
        HitchAutoTakeOrderSettingsActivity.start(
            activity, autoReceiveDetail,
            matchDriverInfo?.driverStartPos?.cityCode != matchDriverInfo?.driverEndPos?.cityCode, journeyId, lineId
        )
    }
}
