/*
 * Routes a click on the driver order detail screen by the clicked view's id. Most branches pass
 * the event to detailView.callBack, and those calls do nothing while callBack is null. The other
 * branches act directly: they log analytics, show the phone dialog, open web pages or open the
 * more dialog. An instance keeps the clicked view and the detail view, and does its work only when
 * it is invoked as a no-argument function. A null clicked view, or an id that is not listed, does
 * nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R

/**
 * 点击事件处理类
 */
internal class HitchDriverOrderDetailViewOnClickAction(
    private val clickedView: View?,
    private val detailView: HitchDriverOrderDetailView
) : () -> Unit {

    override fun invoke() {
        when (clickedView?.id) {
            R.id.curMapPos -> detailView.callBack?.clickCurMap()
            R.id.llPoolPax -> {
                // The pool passenger's journey is read from the tag of the llPoolPax view, which
                // is looked up again by id; while no journey has been tagged, the click is
                // ignored.
                if (detailView.findViewById<LinearLayout>(R.id.llPoolPax).tag != null) {
                    detailView.callBack?.clickFirstPoolPax(detailView.findViewById<LinearLayout>(R.id.llPoolPax).tag as DriverPaxJourney)
                }
            }
            R.id.llSecondPoolPax -> {
                if (detailView.findViewById<LinearLayout>(R.id.llSecondPoolPax).tag != null) {
                    detailView.callBack?.clickSecondPoolPax(detailView.findViewById<LinearLayout>(R.id.llSecondPoolPax).tag as DriverPaxJourney)
                }
            }
            R.id.llPoolGuide -> detailView.callBack?.clickPoolGuide()
            R.id.ivMapNavigation, R.id.ivTitleNavigation -> detailView.callBack?.mapNavigation()
            R.id.flOperationOne -> detailView.callBack?.clickSafeCenter()
            R.id.flOperationPeer -> {
                // A tag that is not an Int, including null, is sent as 0; for example, tag 3 gives
                // clickPeer(3) and an empty tag gives clickPeer(0).
                clickedView?.tag.also {
                    detailView.callBack?.clickPeer(if (it is Int) it else 0)
                }
            }
            R.id.flOperationTwo -> {
                // The click is logged before the dialog opens, and the dialog needs detailView's
                // context to be an AppCompatActivity because it is hosted by that activity's
                // supportFragmentManager.
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CHANGE_PHONE_NUM, detailView.ubtParams)
                // 弹出修改手机号弹窗
                HitchDetailModifyPhoneDialog.newInstance(2, detailView.orderState).show((detailView.context as AppCompatActivity).supportFragmentManager)
            }
            R.id.flOperationThree -> {
                // Tracks whether a journey-specific insurance page was opened, so that the generic
                // insurance page opens only as a fallback.
                var isSafeCenterShow = false
                detailView.paxJourney?.let {
                    val insuranceUrl = it.insuranceUrl
                    if (!insuranceUrl.isNullOrEmpty()) {
                        HitchWebStarter.start(detailView.context, insuranceUrl)
                        detailView.paxJourney?.let { journey ->
                            if (HitchSecurityCenterManager.isInsureStatusValid(journey.insureStatus)) {
                                // The remark event is sent only for a valid insure status; its
                                // payload is a JSON map of role 2, the passenger journey guid and
                                // the order status.
                                HitchUbt.onEvent(detailView.context, HitchClickUbtLogValues.CLICK_ORDER_INSURANCE_DETAIL,
                                    "flagType" to "remark",
                                    "flagValue" to mapOf(
                                        "role" to 2,
                                        "pax_guid" to journey.passengerJourneyGuid,
                                        "order_status" to journey.orderStatus
                                    ).toJson())
                            }
                            // This is set even when the insure status is not valid, because a page
                            // has already opened and a second one must not follow.
                            isSafeCenterShow = true
                        }
                    }
                }
                // This is reached with no journey, or with a null or empty insuranceUrl.
                if (!isSafeCenterShow) {
                    HitchWebStarter.start(
                        detailView.context, HitchH5Config.buildInsuranceUrl(1, "orderaction")
                    )
                }
            }
            R.id.llOperationThree2 -> {
                // The free-order callback needs a journey, so the click is dropped while
                // paxJourney is null.
                detailView.paxJourney?.let {
                    detailView.callBack?.clickFreeOrder(it)
                }
            }
            R.id.flOperationFour -> detailView.callBack?.cancelOrder()
            R.id.rlOperationFive -> detailView.showMoreDialog()
        }
    }
}
