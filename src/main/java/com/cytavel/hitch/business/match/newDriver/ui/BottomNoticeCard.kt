/*
 * Shows and hides a WeChat notice card at the bottom of the host activity and keeps a back-to-top
 * button's bottom margin in step with it. It is attached to a host activity and uses a
 * BottomNoticeVM from that activity's ViewModelProvider. onCreate subscribes to the model's
 * one-shot UI events and wires the card's close and open buttons. Show and hide events play 300 ms
 * slide animations guarded by the model's tipsShown and bindPromptShown flags, so repeated or
 * crossing events neither restart nor wrongly finish an animation. The open button either launches
 * a WeChat mini program or updates the follow status through HitchCommonRepo, then asks the model
 * to resync.
 */
package com.cytavel.hitch.business.match.newDriver.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.match.newDriver.ui.action.BottomNoticeUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.BottomNoticeUISingleEvent
import com.cytavel.hitch.business.match.newDriver.viewmodel.BottomNoticeVM
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.hitchplatform.utils.setAlignParentBottom
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.imbundle.ImManager
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.activity.AssociateActivity
import com.jingyao.freight.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BottomNoticeCard(hostActivity: AppCompatActivity) : AssociateActivity(hostActivity) {

    /**
     * Scoped to the host activity, so every lookup through that activity's provider gets this same
     * instance and the same flags.
     */
    private val viewModel by lazy {
        ViewModelProvider(hostActivity).get(BottomNoticeVM::class.java)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        observeUIEvents()
        bindNoticeButtons()
    }

    private fun observeUIEvents() {
        // Event kinds not matched below are ignored.
        withUISingleEvent(viewModel) {
            when (it) {
                is BottomNoticeUISingleEvent.WxNoticeOnBottomLayoutEvent -> setNoticeVisible(it.show)
                is BottomNoticeUISingleEvent.CloseWeChatFollowTipsEvent -> hideNoticeCard()
                is BottomNoticeUISingleEvent.LayoutBackTopActionEvent -> refreshBackTopMargin()
                else -> {}
            }
        }
    }

    private fun bindNoticeButtons() {
        // Because of the safe calls, a missing notice layout or button just leaves that button
        // without a listener.
        activity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<View>(R.id.wxCloseButton)?.setOnClickListener(::onCloseButtonClicked)
        activity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<View>(R.id.wxOpenButton)?.setOnClickListener(::onOpenButtonClicked)
    }

    private fun setNoticeVisible(visible: Boolean) {
        if (visible) {
            // Skips if a slide-in is already running, or if the card is visible with no slide-out
            // pending. A visible card during a pending slide-out falls through, so the show
            // reverses the exit.
            if (viewModel.tipsShown || (!viewModel.bindPromptShown && activity.findViewById<View>(R.id.wxNoticeOnBottomLayout).isVisible)) {
                return
            }

            viewModel.tipsShown = true
            // Clearing bindPromptShown before cancelling the old animation makes a pending
            // slide-out's end handler return early instead of setting the card GONE.
            viewModel.bindPromptShown = false
            activity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
            val noticeLayout = activity.findViewById<View>(R.id.wxNoticeOnBottomLayout) ?: return
            noticeLayout.animation?.cancel()
            // Slide in from the bottom
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
            )

            // The translation above starts one card height below (RELATIVE_TO_SELF 1f) and ends at
            // 0, e.g. from 120 px lower for a 120 px card. Its end clears tipsShown so a later
            // show can run.
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    viewModel.tipsShown = false
                }
            })

            animation.duration = 300L
            noticeLayout.animation = animation
            animation.start()
        } else {
            // Skips when a slide-out is already pending or the card is not visible, so a second
            // hide does nothing.
            if (viewModel.bindPromptShown || !activity.findViewById<View>(R.id.wxNoticeOnBottomLayout).isVisible) {
                return
            }

            viewModel.bindPromptShown = true
            viewModel.tipsShown = false
            val noticeLayout = activity.findViewById<View>(R.id.wxNoticeOnBottomLayout) ?: return
            noticeLayout.animation?.cancel()
            // Slide out to the bottom
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f
            )

            // This runs the reverse translation, from 0 down one card height; the card only
            // becomes GONE once it ends.
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // A show event arriving mid-exit resets bindPromptShown to false, so this
                    // handler leaves the card visible.
                    if (!viewModel.bindPromptShown) {
                        return
                    }
                    viewModel.bindPromptShown = false
                    activity.findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility = View.GONE
                }
            })

            animation.duration = 300L
            noticeLayout.animation = animation
            animation.start()
        }
    }

    /**
     * Swaps which message view aligns to the parent bottom, then sets the back-to-top margin. It
     * is 50 dp when bottomVisible is true and llDriverPublish is absent or not VISIBLE, otherwise
     * 0. For example, bottomVisible true with the publish layout GONE gives 50 dp.
     */
    private fun refreshBackTopMargin() {
        activity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<AppCompatTextView>(R.id.message)?.let {
            it.setAlignParentBottom(false)
        }
        activity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.findViewById<AppCompatTextView>(R.id.messageBig)?.let {
            it.setAlignParentBottom(true)
        }
        // Only FrameLayout params are adjusted; a missing button or another params type leaves the
        // margin as it is.
        val params = (activity.findViewById<ImageView>(R.id.ivBackTop)?.layoutParams as? FrameLayout.LayoutParams)
        if (params != null) {
            val bottom = if (viewModel.bottomVisible.value == true) {
                val publishLayout = activity.findViewById<LinearLayout>(R.id.llDriverPublish)
                val publishLayoutVisible = publishLayout != null && publishLayout.visibility == View.VISIBLE
                if (publishLayoutVisible) 0 else 50.dpToPxInt()
            } else {
                0
            }
            params.bottomMargin = bottom
            activity.findViewById<ImageView>(R.id.ivBackTop)?.layoutParams = params
        }
    }

    /**
     * Hides with no slide animation and leaves the model's animation flags untouched.
     */
    private fun hideNoticeCard() {
        activity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.hide()
        refreshBackTopMargin()
    }

    private fun handleWeChatBinding() {
        // The click is tracked before noticeItem is read, so it is logged even when noticeItem is
        // null and nothing else happens.
        val params = hashMapOf(
            "driv_journey_guid" to viewModel.journeyGuid,
            "driv_route_guid" to ""
        )
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_GOTO_BIND_WECHAT, params)
        viewModel.noticeItem.value?.run {
            if (!followStatus) { //未关注
                // Not followed yet: without WeChat installed this shows a toast and stops.
                if (!isWeChatInstalled(getContext())) {
                    activity.showToast(getContext().getString(R.string.hitch_wechat_not_install))
                    return
                }
                HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                    getContext(),
                    miniProgramId,
                    getMiniProgramPath(4, ImManager.getUserId(), 2, 13),
                    if (HitchComponent.getEnvironment() == "pro") {
                        0
                    } else {
                        2
                    }
                )
                // The sync waits 100 ms and then until the host lifecycle is RESUMED, so it runs
                // once the activity is back in front after the mini program launch rather than at
                // once.
                lifecycleScope.launch {
                    delay(100)
                    lifecycleScope.launchWhenResumed {
                        viewModel.submitAction(BottomNoticeUIAction.SyncWeChatNoticeStatusAction)
                    }
                }
            } else { //已关注
                // Already followed: sends type 2 with activeStatus 1. Only a successful result
                // shows the toast and triggers a resync; a failed one leaves the UI unchanged.
                lifecycleScope.launch {
                    val request = UpdateWechatNoticeStatusRequest()
                    request.type = 2
                    request.activeStatus = 1

                    val result = HitchCommonRepo.updateWeChatNoticeStatus(request)
                    if (result.isSuccess) {
                        activity.showToast(getContext().getString(R.string.hitch_wechat_open_success))
                        viewModel.submitAction(BottomNoticeUIAction.SyncWeChatNoticeStatusAction)
                    }
                }
            }
        }
    }

    /**
     * Marks the card closed in the model and asks it to recalculate. Then it hides the card at
     * once, with no animation, and recomputes the back-to-top margin.
     */
    private fun onCloseButtonClicked(view: View) {
        viewModel.closed = true
        viewModel.submitAction(BottomNoticeUIAction.CalculateWeChatNoticeBottomAction)
        activity.findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility = View.GONE
        refreshBackTopMargin()
    }

    private fun onOpenButtonClicked(view: View) {
        handleWeChatBinding()
    }
}
