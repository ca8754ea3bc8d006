/*
 * Sends a driver's answer to a review question as a click tracking event built from the match
 * detail.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class HitchDriverOrderPreViewPublicReviewChooseUbt(
    private val detail: MatchDriverInfo ) : (Int, String) -> Unit {
  override fun invoke(answer: Int, questionName: String) {
    // The driver guid is sent only when detail.type is 1; otherwise an empty string is sent.
    val driverGuid = if (detail.type == 1) detail.driverGuid else ""
    var passengerJourneyGuid1 = ""
    var orderStatus1 = 0
    // A missing pool passenger keeps an empty guid and status 0. With only a first passenger at
    // status 5, the status field reads "5,0" and the guid field ends with a comma.
    detail.firstPoolPaxDetail?.let {
      passengerJourneyGuid1 = it.passengerJourneyGuid
      orderStatus1 = it.orderStatus

    }
    var passengerJourneyGuid2 = ""
    var orderStatus2 = 0
    detail.secondPoolPaxDetail?.let {
      passengerJourneyGuid2 = it.passengerJourneyGuid
      orderStatus2 = it.orderStatus
    }
    HitchUbt.trackClickHash(
        HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CLICK ,
        HashMap<String, String>().apply {
          put("driv_journey_guid" , driverGuid)
          put("pax_journey_guid" , detail.matchOrder?.journeyId ?: "")
          // The journey status is always sent as "10", whatever the detail holds.
          put("journey_status" , "10")
          put("question_name" , questionName)
          put("answer" , "$answer")
          put("pool_pax_journey_status" , "$orderStatus1,$orderStatus2")
          put(
              "pool_pax_journey_guid" ,
              "$passengerJourneyGuid1,$passengerJourneyGuid2"
             )
          put("driv_route_guid" , detail.journeyLineId.orEmpty())
        }
                           )
  }
}
