/*
 * Fetches a pre-peer result from HitchDriverRepo for a driver order and a passenger journey, shows
 * at most one confirmation dialog, and reports back through a callback. execute is the only entry
 * point. The response's dialogType and the order's pooling flag choose between an exclusive-trip
 * warning, a one-time exclusive tips alert, a companion-selection dialog, or no dialog at all. The
 * peerStatus field carries the companion state from the parameter, through any selection, into the
 * second value of the callback's Pair. Every callback is posted to the activity's lifecycle scope
 * and runs only once it is resumed.
 */
package com.cytavel.hitch.performanceService.entity

import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverPrePeerRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverAloneTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.performanceService.baseServicePresent.IBaseAtomicService
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicleplatform.utils.hideLoading
import com.cytavel.vehicleplatform.utils.showLoading
import com.jingyao.freight.R

class ReceiverOrderPreDialogOperation(param : ReceiverOrderPreDialogParam) : IBaseAtomicService {
    override var param: ReceiverOrderPreDialogParam = param
    private val context = param.context
    /**
     * Casts context to AppCompatActivity without a check, so every dialog branch needs an activity
     * context.
     */
    private val fragmentManager: FragmentManager by lazy {
        (context as AppCompatActivity).supportFragmentManager
    }

    /**
     * A safe cast: if context is not an AppCompatActivity this is null, and every
     * lifeScope?.launchWhenResumed call is skipped, so the callback is never invoked.
     */
    private val lifeScope: LifecycleCoroutineScope? by lazy {
        (context as? AppCompatActivity)?.lifecycleScope
    }

    /**
     * Seeded from param.peerStatus on each execute and overwritten by a companion-dialog
     * selection; it is the Int passed back in every callback.
     */
    private var peerStatus: Int? = null

    /**
     * 是否是拼车单
     * 1=拼车
     */
    private fun isPoolingOrder() : Boolean {
        //这里主要是避免param为空时默认走拼车全程跟车
        return  (param?.isCarPool ?: 1) == 1
    }

    override fun execute(callback: (Resource<Pair<Boolean, Int?>>) -> Unit) {
        // If param.coroutine is null, nothing runs and the callback is never called.
        param.coroutine?.launchWhenCreated {
            context.showLoading()
            this@ReceiverOrderPreDialogOperation.peerStatus = param.peerStatus
            val request = HitchDriverPrePeerRequest()
            request.driverOrderNo = param?.driverGuid
            request.paxOrderNo = param?.journeyId

            // A failed response skips both dialogType branches, so only the exclusive tips alert
            // or the plain success path can follow.
            val response = HitchDriverRepo.prePeer(request)
            context.hideLoading()

            // dialogType 0 takes precedence over everything below, whatever the pooling flag is.
            if (response.isSuccess && response.data?.dialogType == 0) {
                val dialog = HitchDriverAloneTipsDialog.show(
                    fragmentManager,
                    HitchDriverAloneTipsDialog.State().also {
                        it.title = response.data?.peerDialogInfo?.title
                            ?:"“独享”行程请确保无同行人员"
                        it.subTitle = response.data?.peerDialogInfo?.body
                            ?.joinToString("\n")
                            ?:"若因车上有同行人员被投诉，将被禁止接单"
                        it.leftButtonText =  "取消"
                        it.rightButtonText =  "确认同行"
                    }
                )
                // Lets the dismiss listener tell a confirm from any other way of closing the
                // dialog, so the click is logged with buttonname 1 or 0 but not both.
                var isClickRight = false
                dialog.setOnDismissListener {
                    if (!isClickRight) {
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT,
                            hashMapOf("pax_journey_guid" to param?.journeyId.toString(),"buttonname" to "0"))
                    }
                }
                // Only this button reports back; closing the dialog any other way leaves the
                // callback uncalled.
                dialog.setRightClickListener {
                    isClickRight = true
                    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT,
                        hashMapOf("pax_journey_guid" to param?.journeyId.toString(),"buttonname" to "1"))
                    lifeScope?.launchWhenResumed {
                        callback.invoke(Resource.success(Pair( true,peerStatus)))
                    }
                }
                // Set here too, so the exclusive tips alert below will not appear later for a
                // driver who has already seen this warning.
                HitchSp.getDataSp().hasShownExclusiveTips = true
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_RECEIVE_CONFIRM_FLOAT,
                    hashMapOf("pax_journey_guid" to param?.journeyId.toString()))
                return@launchWhenCreated
            }

            // Runs before the dialogType 1 check, so a first-time non-pooled order gets this alert
            // instead of the companion dialog even when the server asked for it.
            if (!isPoolingOrder() && !HitchSp.getDataSp().hasShownExclusiveTips) {
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS)
                val dialog = HitchAlertDialog.create()
                    .setTitle(context.getString(R.string.hitch_driver_order_detail_exclusive_tips))
                    .setMessage(context.getString(R.string.hitch_driver_order_detail_exclusive_tips_sub))
                    .setGravity(Gravity.CENTER)
                    .setPositiveButton(context.getString(R.string.hitch_driver_order_detail_exclusive_tips_confirm)) {
                        // Only the positive button leads to the callback; dismissing the alert
                        // otherwise only logs the page-out.
                        lifeScope?.launchWhenResumed {
                            callback.invoke(Resource.success(Pair( true,peerStatus)))
                        }
                    }
                dialog.setOnDismissListener {
                    HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS_OUT)
                }
                dialog.show(fragmentManager)
                HitchSp.getDataSp().hasShownExclusiveTips = true
                return@launchWhenCreated
            }

            // Unlike the dialogType 0 branch, this one has no fallback text and needs
            // peerDialogInfo to be present.
            if (response.isSuccess && response.data?.dialogType == 1 && response.data?.peerDialogInfo != null) {
                HitchPeerDialog.newInstance(
                    fragmentManager,
                    HitchPeerDialog.HitchPeerDialogState().also {
                        it.title = response.data?.peerDialogInfo?.title ?:""
                        it.contentList = response.data?.peerDialogInfo?.body ?: listOf()
                        it.buttonText = "确认"
                        // Maps peerStatus to a preselected row: 2 preselects row 0, 1 preselects
                        // row 1, and any other value, including null, selects nothing (-1).
                        it.selectIndex = when(peerStatus) {
                            2 -> 0
                            1 -> 1
                            else -> -1
                        }
                    }
                ).listener = (object : HitchPeerDialog.ISureListener {
                    override fun onClick(select: Int) {
                        // A negative select means nothing was chosen, so neither the state nor the
                        // callback changes.
                        if (select >= 0) {
                            // Inverse of the selectIndex mapping: row 0 gives 2, while row 1 and
                            // any higher index give 1. This local shadows the field, which is then
                            // updated explicitly.
                            val peerStatus = if (select == 0) 2 else 1
                            this@ReceiverOrderPreDialogOperation.peerStatus = peerStatus
                            lifeScope?.launchWhenResumed {
                                callback.invoke(Resource.success(Pair( true,peerStatus)))
                            }
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_FLOAT,
                                hashMapOf("updatePeerStatus" to "1",
                                    "pax_journey_guid" to param?.journeyId.toString(),"order_status" to "10","peerStatus" to peerStatus.toString()))
                        }
                    }
                })
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_PEER_FLOAT,hashMapOf("updatePeerStatus" to "1",
                    "pax_journey_guid" to param?.journeyId.toString(),"order_status" to "10"))
                return@launchWhenCreated
            }

            // Reached when no dialog applies, for example after a failed response on a pooled
            // order. It reports success with the peerStatus taken from the parameter.
            lifeScope?.launchWhenResumed {
                callback.invoke(Resource.success(Pair( true,peerStatus)))
            }
        }
    }
}
