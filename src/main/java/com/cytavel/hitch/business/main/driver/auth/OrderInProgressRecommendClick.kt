/*
 * Handles a tap on a recommended passenger order. It logs the click and asks the server to check
 * the recommendation. On success it removes the recommendation card, starts the match activity,
 * tells the view model a match began, and opens the order details through a scheme URI. On failure
 * it shows any non-empty server message and keeps the card unless the code is 411 or 412.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.content.Intent
import android.net.Uri
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.api.HitchCheckReCommendPaxOrderRequest
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.ReCommendPaxOrder
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.ui.widget.HMUIItineraryCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun HitchDriverAuthSuccessFragmentNew.onRecommendPaxOrderClick(
    recommendOrder: ReCommendPaxOrder,
    order: HitchDriverOrderInProgressInfo,
    itiniraryView: HMUIItineraryCardView
) {

    HitchUbt.trackClick(
        HitchClickUbtLogValues.CLICK_HITCH_RECOMMEND_ORDER_PENDING_JOURNEY,
        "value" to recommendOrder.hitchRate.toString(),
        "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
    )

    showLoading()

    val request = HitchCheckReCommendPaxOrderRequest().apply {
        driverOrderId = recommendOrder.driverJourneyGuid
        passengerOrderId = recommendOrder.passengerJourneyGuid
        // The user id is read on the IO dispatcher, and a null id becomes an empty string.
        userNewId = withContext(Dispatchers.IO) {
            DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
        }
        syncId = recommendOrder.syncId
    }
    val response = HitchDriverRepo.checkReCommendPaxOrder(
        request
    )

    hideLoading()

    if (!response.isSuccess) {
        response.msg
            ?.takeUnless { it.isEmpty() }
            ?.let { toast(it) }

        // Only these two codes clear the recommendation from the order and the view; other
        // failures leave it shown.
        if (response.code == 411 || response.code == 412) {
            order.reCommendPaxOrder = null
            itiniraryView.removeRecommendView()
        }
        return
    }

    order.reCommendPaxOrder = null
    itiniraryView.removeRecommendView()

    activity ?: return
    // Tab index 6 gives source type "1"; any other tab gives "2".
    val inMatchPoolViaApply = getSelectedTabIndex() == 6

    HitchMatchDriverActivity.start(
        context = activity ?: return,
        driverJourneyId = order.driverJourneyGuid,
        sourceType = if (inMatchPoolViaApply) "1" else "2"
    )
    orderInProgressVM.onMatchStarted(order.driverJourneyGuid)

    // The details screen is started after the match screen, with the recommended pair's ids and
    // from=60 in the query.
    val schemeJumper = Intent(activity, HitchSchemeActivity::class.java)
    val uriStr =
        "carpool://carpool.example/hitch_details?passengerOrderId=${recommendOrder.passengerJourneyGuid}&driverOrderId=${recommendOrder.driverJourneyGuid}&from=60"
    schemeJumper.data = Uri.parse(uriStr)
    startActivity(schemeJumper)
}
