/*
 * Picks the confirmation step a driver sees after one prePeer request built from the matched
 * driver and passenger order numbers. A successful dialogType 0 opens the exclusive-trip dialog
 * and ends the function. Otherwise a non-pooling order whose exclusive tip was never shown gets a
 * one-off alert. Only when nothing was shown does dialogType 1 open the peer-selection dialog, or
 * applyCallState(true) run at once. Each dialog calls applyCallState(true) only from its
 * confirming button, and both exclusive dialogs share the HitchSp exclusive-tips flag.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.view.Gravity

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverPrePeerRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverAloneTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.jingyao.freight.R

/**
 * Suspends on the network call, so it must run in a coroutine; the loading indicator wraps only
 * the prePeer request, and later steps reread the fragment's match info.
 */
suspend fun HitchDriverOrderDetailPreFragment.requestConfirmOrder() {
    showLoading()
    val response = HitchDriverRepo.prePeer(
        HitchDriverPrePeerRequest().apply {
            driverOrderNo = getMatchDriverInfo()?.driverGuid
            paxOrderNo = getMatchDriverInfo()?.matchOrder?.journeyId
        },
    )
    hideLoading()
    // Set only by the local exclusive-tip alert branch, so that neither the peer dialog nor the
    // direct applyCallState follows that alert in the same call.
    var hasShown = false
    // dialogType 0：独享行程确认弹窗
    if (response.isSuccess && response.data?.dialogType == 0) {
        HitchDriverAloneTipsDialog.show(
            childFragmentManager,
            HitchDriverAloneTipsDialog.State().apply {
                title = response.data?.peerDialogInfo?.title ?: "“独享”行程请确保无同行人员"
                subTitle = response.data?.peerDialogInfo?.body?.joinToString("\n")
                    ?: "若因车上有同行人员被投诉，将被禁止接单"
                leftButtonText = "取消"
                rightButtonText = "确认同行"
            },
        ).run {
            // Records a right-button press so that the dismiss that follows does not also log the
            // cancel click with buttonname 0.
            var clickRight = false
            setOnDismissListener {
                if (!clickRight) {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT,
                        hashMapOf(
                            "pax_journey_guid" to getMatchDriverInfo()?.matchOrder?.journeyId.toString(),
                            "buttonname" to "0",
                        ),
                    )
                }
            }
            setRightClickListener {
                clickRight = true
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT,
                    hashMapOf(
                        "pax_journey_guid" to getMatchDriverInfo()?.matchOrder?.journeyId.toString(),
                        "buttonname" to "1",
                    ),
                )
                applyCallState(true)
            }
        }
        // Set even though the server chose this dialog, so the local alert branch below stays
        // hidden on later calls.
        HitchSp.getDataSp().hasShownExclusiveTips = true
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_RECEIVE_CONFIRM_FLOAT,
            hashMapOf("pax_journey_guid" to getMatchDriverInfo()?.matchOrder?.journeyId.toString()),
        )
        // Returning here skips the peer dialog and the fallback applyCallState; a failed response
        // or any other dialogType falls through instead.
        return
    } else if (!presenter.isPoolingOrder() && HitchSp.getDataSp().hasShownExclusiveTips != true) {
        // 非拼车单且未展示过独享提示时，先展示一次独享提示
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS)
        HitchAlertDialog.create()
            .setTitle(getString(R.string.hitch_driver_order_detail_exclusive_tips))
            .setMessage(getString(R.string.hitch_driver_order_detail_exclusive_tips_sub))
            .setGravity(Gravity.CENTER)
            .setPositiveButton(getString(R.string.hitch_driver_order_detail_exclusive_tips_confirm)) {
                applyCallState(true)
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS,
                )
                it.dismiss()
            }
            .apply {
                setOnDismissListener {
                    HitchUbt.trackPageOut(
                        HitchPageOutUbtLogValues.PAGE_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS_OUT,
                    )
                }
            }
            .show(childFragmentManager)
        hasShown = true
        HitchSp.getDataSp().hasShownExclusiveTips = true
    }
    // While the alert is open nothing else runs here, because its positive button calls
    // applyCallState itself; for example, a failed response on a non-pooling order with the flag
    // unset shows only the alert.
    if (!hasShown) {
        // dialogType 1：同行人员选择弹窗
        if (response.isSuccess && response.data?.dialogType == 1 && response.data?.peerDialogInfo != null) {
            val hitchPeerDialogState = HitchPeerDialog.HitchPeerDialogState().apply {
                title =
                    response.data?.peerDialogInfo?.title ?: ""
                contentList = response.data?.peerDialogInfo?.body ?: listOf()
                buttonText = "确认"
                // Maps the presenter's peerStatus to the preselected row: 2 gives index 0, 1 gives
                // index 1, anything else gives -1.
                selectIndex = when (presenter.peerStatus) {
                    2 -> {
                        0
                    }

                    1 -> {
                        1
                    }

                    else -> {
                        -1
                    }
                }
            }
            val hitchPeerDialog =
                HitchPeerDialog.newInstance(childFragmentManager, hitchPeerDialogState).apply {
                    listener = (
                        object :
                            HitchPeerDialog.ISureListener {
                            override fun onClick(select: Int) {
                                // A negative selection saves no status and skips applyCallState;
                                // index 0 maps back to status 2 and any higher index to 1,
                                // mirroring the preselection above.
                                if (select >= 0) {
                                    val status = if (select == 0) 2 else 1
                                    presenter.selectPeer(status)
                                    applyCallState(true)
                                    HitchUbt.trackClickHash(
                                        HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_FLOAT,
                                        hashMapOf(
                                            "updatePeerStatus" to "1",
                                            "pax_journey_guid" to getMatchDriverInfo()?.matchOrder?.journeyId.toString(),
                                            "order_status" to "10",
                                            "peerStatus" to "$status",
                                        ),
                                    )
                                }
                            }
                        }
                    )
                }
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_PEER_FLOAT,
                hashMapOf(
                    "updatePeerStatus" to "1",
                    "pax_journey_guid" to getMatchDriverInfo()?.matchOrder?.journeyId.toString(),
                    "order_status" to "10",
                ),
            )
        } else {
            // Reached whenever no dialog was opened: a failed response, a dialogType other than 0
            // or 1, or dialogType 1 without peer info.
            applyCallState(true)
        }
    }
}
