/*
 * Accepts a recommended passenger order for a driver journey. It logs the click, then checks the
 * pairing through the repository while a loading indicator shows. On success it drops the
 * recommendation, opens the match screen, refreshes the journey and opens the order details; on
 * failure it shows the server message and drops the recommendation only for codes 411 and 412.
 * execute suspends, so it runs inside a coroutine.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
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

internal class RecommendPaxOrderClickAction(
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val reCommendOrder: ReCommendPaxOrder,
    private val info: HitchDriverOrderInProgressInfo,
    private val itineraryView: HMUIItineraryCardView
) {
  suspend fun execute() {
    // The user id falls back to an empty string, so the tracked pair never carries null.
    HitchUbt.trackClick(
        HitchClickUbtLogValues.CLICK_HITCH_RECOMMEND_ORDER_PENDING_JOURNEY,
        "value"
            to reCommendOrder.hitchRate.toString(),
        "user_new_id"
            to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "")
    )
    fragment.showLoading()
    val request = HitchCheckReCommendPaxOrderRequest().apply {
      driverOrderId = reCommendOrder.driverJourneyGuid
      passengerOrderId = reCommendOrder.passengerJourneyGuid
      // The id is read on the IO dispatcher; withContext then resumes on the caller's dispatcher
      // for the remaining view calls.
      userNewId = withContext(Dispatchers.IO) { DBAccessor.getInstance().getUserAccessor().getUserNewId().orEmpty() }
      syncId = reCommendOrder.syncId
    }
    val response = HitchDriverRepo.checkReCommendPaxOrder(request)
    // Hidden before branching, so both outcomes run without the indicator.
    fragment.hideLoading()
    if (response.isSuccess) {
      // Clearing the field and removing the card together keep the model and the itinerary view in
      // step.
      info.reCommendPaxOrder = null
      itineraryView.removeRecommendView()
      fragment.activity?.let {
        HitchMatchDriverActivity.start(
            it,
            info.driverJourneyGuid,
            sourceType = when {
              // Selected tab 6 gives source type "1"; any other tab gives "2".
              fragment.getSelectedTabIndex() == 6 -> "1"
              else -> "2"
            }
        )
        fragment.orderInProgressVM.refreshJourney(info.driverJourneyGuid)
        val intent = Intent(it, HitchSchemeActivity::class.java)
        intent.data = Uri.parse(
            "cytavel://cytavel.com/hitch_details?passengerOrderId=${reCommendOrder.passengerJourneyGuid}&driverOrderId=${reCommendOrder.driverJourneyGuid}&from=60")
        fragment.startActivity(intent)
      }
    } else {
      val msg = response.msg
      // Null or empty messages produce no toast.
      if (msg != null && !TextUtils.isEmpty(msg)) {
        fragment.toast(msg)
      }
      if (response.code == 411 || response.code == 412) {
        info.reCommendPaxOrder = null
        itineraryView.removeRecommendView()
      }
    }
  }
}
