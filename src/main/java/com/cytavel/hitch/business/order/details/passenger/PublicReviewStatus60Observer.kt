/*
 * Shows the public review view together with the comment area when the observed order detail has
 * status 60. It requests review info from the view with source "hitch", the order guid and 2. Each
 * callback then switches between the small comment layout and the full comment card, and the small
 * layout appears only when the detail has no comment and a review is shown. After an available
 * result the observer detaches from passengerOrderDetail and tracks an exposure, while a choice
 * changes the view's state and tracks a click.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView
import com.jingyao.freight.R

class PublicReviewStatus60Observer(
    private val card: OrderDetailMainCard
) : Observer<PassengerOrderDetail?> {

    override fun onChanged(detail: PassengerOrderDetail?) {
        showPublicReviewForStatus60(detail)
    }

    private fun showPublicReviewForStatus60(detail: PassengerOrderDetail?) {
        // The callbacks below capture this detail, so its comment is read as it was at this
        // emission.
        if(detail != null && detail.status == 60) {
            card.activity.findViewById<PublicReviewView>(R.id.publicReviewView).getPublicReviewInfo("hitch",
                card.passengerViewModel.passengerOrderGuid, 2,
                onResult = { isTrue, answer, questionName ->
                    val publicReviewView = card.activity.findViewById<PublicReviewView>(R.id.publicReviewView)

                    if (detail.comment == null && isTrue) {
                        // With no comment and a review available, the small layout replaces the
                        // card; an existing comment or an unavailable review shows the full card
                        // instead.
                        card.activity.findViewById<LinearLayout>(R.id.llSmallComment).show()
                        card.activity.findViewById<View>(R.id.flCommentCard).hide()
                    } else {
                        card.activity.findViewById<LinearLayout>(R.id.llSmallComment).hide()
                        card.activity.findViewById<View>(R.id.flCommentCard).show()
                    }

                    if (isTrue) {
                        card.activity.findViewById<PublicReviewView>(R.id.publicReviewView).show()
                        // Unlike the status 50 path, the view stays shown for every answer: -1
                        // reports state 1, and any other answer reports 2.
                        if(answer == -1) card.activity.findViewById<PublicReviewView>(R.id.publicReviewView).viewStateChangeCallback?.invoke(1)
                        else card.activity.findViewById<PublicReviewView>(R.id.publicReviewView).viewStateChangeCallback?.invoke(2)
                    } else
                        publicReviewView.hide()

                    if(isTrue) {
                        // Detaching stops later detail emissions from requesting again; when
                        // isTrue is false, the observer stays registered.
                        card.passengerViewModel.passengerOrderDetail.removeObserver(this)
                        var map = card.ubtViewModel.createBusinessInfo()
                        map["question_name"] = questionName
                        DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_PUBLIC_REVIEW.putAllBusinessInfo(map)?.let {
                            HiUBT.getInstance().track(it)
                        }
                    }
                },
                onChoose = { answer, questionName ->
                    card.activity.findViewById<PublicReviewView>(R.id.publicReviewView)?.changeViewState()
                    var map = card.ubtViewModel.createBusinessInfo()
                    map["question_name"] = questionName
                    map["answer"] = answer.toString()
                    DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_PUBLICRESEARCH.putAllBusinessInfo(map)?.let {
                        // The click event carries the question name and the chosen answer as a
                        // string.
                        HiUBT.getInstance().track(it)
                    }
                },
                onViewStateChanged = {
                    if(it!=0&&it!=1&&it!=2){
                        // States other than 0, 1 and 2 only update the flags and leave the comment
                        // layouts as they are; for example, state 3 sets
                        // publicReviewLayoutCompleted to true.
                        card.passengerViewModel.layoutChanged.value = true
                        card.passengerViewModel.publicReviewLayoutCompleted.value = (it != 0)
                        return@getPublicReviewInfo
                    }
                    if(it == 1) {
                        // State 1 keeps the small layout only while the detail has no comment.
                        // State 1 with a comment, and states 0 and 2, fall through to show the
                        // full card, with 0 marking the layout as not completed.
                        if(detail.comment==null){
                            card.activity.findViewById<LinearLayout>(R.id.llSmallComment).show()
                            card.activity.findViewById<View>(R.id.flCommentCard).hide()
                            card.passengerViewModel.layoutChanged.value = true
                            card.passengerViewModel.publicReviewLayoutCompleted.value = (it != 0)
                            return@getPublicReviewInfo
                        }
                    }
                    card.activity.findViewById<LinearLayout>(R.id.llSmallComment).hide()
                    card.activity.findViewById<View>(R.id.flCommentCard).show()

                    card.passengerViewModel.layoutChanged.value = true
                    card.passengerViewModel.publicReviewLayoutCompleted.value = (it != 0)
                }
            )
        }
    }
}
