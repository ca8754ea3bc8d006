/*
 * Fetches the user's unpaid journeys from the repository and, when any exist, shows a dialog with
 * the blame amount of the first one. Confirming the dialog passes that item to the caller's
 * callback, which can hand it to turnToOrderDetailDialog to open the matching order detail.
 * getBlameBalance suspends, so it must run in a coroutine that can show UI on the given context.
 */
package com.cytavel.hitch.business.order.blame

import android.content.Context
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.blame.dialog.UnpaidJourneyDialog
import com.cytavel.hitchplatform.utils.showToast
import com.jingyao.freight.R

object GetUnpaidJourneyManager {

    suspend fun getBlameBalance(context: Context, function: (UnpaidJourneyItem) -> Unit) {
        val response = HitchDriverRepo.getUnpaidJourneyRequest()
        val data = response.data
        // A failed response or null data shows nothing at all. Only a successful empty list shows
        // the "no unpaid journey" toast.
        if (response.isSuccess && data != null) {
            if (data.isEmpty()) {
                context.showToast(context.getString(R.string.hitch_no_unpaid_journey_money))
            } else {
                // Only the first journey is offered, even when the list holds several.
                UnpaidJourneyDialog(context, data[0].blameAmount)
                    .setOnConfirmClick { function(data[0]) }
                    .show()
            }

        }
    }

    /** Opens the detail of the unpaid journey [item], where it can be paid: as passenger (role 1) or as driver (role 2). */
    fun turnToOrderDetailDialog(item: UnpaidJourneyItem, context: Context) {
        // A role other than 1 or 2 opens nothing.
        when (item.role) {
            1 -> HitchOrderDetailPassengerActivityHelper.openOrderDetail(context, item.paxJourneyGuid, -1)
            2 -> HitchOrderDetailDriverActivity.startByGuids(context, item.paxJourneyGuid, item.driverJourneyGuid)
        }
    }
}
