/*
 * Shows or hides the public review view when the observed order status becomes 50. It requests
 * review info from the view with source "hitch", the order guid and 1, then reacts through three
 * callbacks. The result callback shows or hides the view, and when the review is available it
 * detaches this observer and tracks an exposure. A choice hides the view and tracks a click, and a
 * view state change marks the layout as changed and as completed for any nonzero state.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.lifecycle.Observer
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView
import com.jingyao.freight.R

class PublicReviewStatus50Observer(
    private val card: OrderDetailMainCard
) : Observer<Int?> {

    override fun onChanged(integer: Int?) {
        showPublicReviewForStatus50(integer)
    }

    private fun showPublicReviewForStatus50(integer: Int?) {
        // A null or any other status does nothing, so the request is repeated on each emission of
        // 50 until a result arrives with isTrue set.
        if(integer != null && integer == 50) {
            card.activity.findViewById<PublicReviewView>(R.id.publicReviewView).getPublicReviewInfo("hitch",
                card.passengerViewModel.passengerOrderGuid, 1,
                onResult = { isTrue, answer, questionName ->
                    Logger.log("feat_passenger_order_uiue", "大众评审回调")
                    val publicReviewView = card.activity.findViewById<PublicReviewView>(R.id.publicReviewView)
                    if(isTrue) {
                        // Answer -1 shows the view and reports state 1 through its callback, if
                        // one is set; any other answer hides the view and reports 0.
                        if(answer == -1) {
                            publicReviewView.show()
                            card.activity.findViewById<PublicReviewView>(R.id.publicReviewView).viewStateChangeCallback?.invoke(1)
                        } else {
                            publicReviewView.hide()
                            card.activity.findViewById<PublicReviewView>(R.id.publicReviewView).viewStateChangeCallback?.invoke(0)
                        }
                    } else publicReviewView.hide()

                    if(isTrue) {
                        // Removing itself from passengerOrderStatus stops further requests once an
                        // available result has come back.
                        card.passengerViewModel.passengerOrderStatus.removeObserver(this)
                        var map = card.ubtViewModel.createBusinessInfo()
                        map["question_name"] = questionName
                        // If putAllBusinessInfo returns null, nothing is tracked.
                        DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_PUBLIC_REVIEW.putAllBusinessInfo(map)?.let {
                            HiUBT.getInstance().track(it)
                        }
                    }
                },
                onChoose = { answer, questionName ->
                    card.activity.findViewById<PublicReviewView>(R.id.publicReviewView)?.hide()
                    var map = card.ubtViewModel.createBusinessInfo()
                    map["question_name"] = questionName
                    map["answer"] = answer.toString()
                    DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_PUBLICRESEARCH.putAllBusinessInfo(map)?.let {
                        HiUBT.getInstance().track(it)
                    }
                },
                onViewStateChanged = {
                    card.passengerViewModel.layoutChanged.value = true
                    card.passengerViewModel.publicReviewLayoutCompleted.value = (it != 0)
                }
            )
        }
    }
}
