/*
 * Decides whether the bottom notice that prompts binding WeChat is visible, and keeps a
 * per-journey record of the notice being closed. Visibility is recomputed by calculateBottom from
 * three inputs: the notice is not hidden for the journey, a notice item is present, and type
 * equals 1. That recomputation runs whenever type is assigned, after a successful status sync, or
 * on a CalculateWeChatNoticeBottomAction. The two exposure events are logged the first time the
 * notice becomes visible. Closing stores journeyGuid in HitchMatchDriverPresenterImpl's shared
 * map, so another instance on the same journey also stays hidden. journeyGuid should be set before
 * type or closed, because both setters read it.
 */
package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.match.newDriver.model.uistate.BottomNoticeState
import com.cytavel.hitch.business.match.newDriver.ui.action.BottomNoticeUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.BottomNoticeUISingleEvent
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.launch

class BottomNoticeVM(application: Application) :
    MVIAndroidViewModel<BottomNoticeState, BottomNoticeUIAction, BottomNoticeUISingleEvent>(
        application
    ) {

    /**
     * An empty value means only this instance's closed flag can hide the notice, and closing
     * records nothing in the shared map.
     */
    var journeyGuid = ""
    /**
     * Assigning type recomputes visibility right away, so a type of 1 with an item already loaded
     * shows the notice at once.
     */
    var type = 0
        set(value) {
            field = value
            calculateBottom()
        }
    var bindPromptShown = false
    val bindingVisible = MutableLiveData<Boolean>(false)
    var tipsShown = false
    val noticeItem = MutableLiveData<WechatNoticeItem?>()
    val bottomVisible = MutableLiveData<Boolean>()
    /**
     * Guards trackExposure so both exposure events are logged at most once per instance, even if
     * visibility toggles off and on.
     */
    var exposed = false
    // Closing also remembers the journey so the notice stays hidden for it
    var closed = false
        set(value) {
            field = value
            // Assigning false only clears the field; a journey already added to
            // closedWechatNoticeMap still hides the notice through shouldHideNotice.
            if (value) {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_CLOSE_WECHAT_BIND,
                    hashMapOf<String, String>().apply {
                        put("driv_journey_guid", journeyGuid)
                        put("driv_route_guid", "")
                    }
                )
                if (!TextUtils.isEmpty(journeyGuid)) {
                    HitchMatchDriverPresenterImpl.recordClosedWechatNotice(journeyGuid)
                    // Only the key matters to shouldHideNotice, so the stored value is never read
                    // there.
                    HitchMatchDriverPresenterImpl.closedWechatNoticeMap[journeyGuid] = ""
                }
            }
        }

    private fun trackExposure(show: Boolean) {
        // For example, with show true and exposed false both events fire; a second visible pass
        // finds exposed true and logs nothing.
        if (show && !exposed) {
            exposed = true
            val hashMap = hashMapOf<String, String>().apply {
                put("driv_journey_guid", journeyGuid)
                put("driv_route_guid", "")
            }
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_GOTO_BIND_WECHAT,
                hashMap
            )
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_CLOSE_WECHAT_BIND,
                hashMap
            )
        }
    }

    private fun calculateBottom() {
        // For example, type 1, a loaded item and nothing closed give true; type 0 or a null item
        // gives false whatever the closed state.
        val show =
            !shouldHideNotice() && noticeItem.value != null && type == 1
        trackExposure(show)
        bottomVisible.value = show
    }

    private fun syncWeChatNoticeStatus() {
        viewModelScope.launch {
            val response = HitchCommonRepo.getWeChatNoticeStatus(
                WechatNoticeStatusRequest().apply {
                    this.type = 2
                }
            )
            // A failed response or null data leaves the item, bindingVisible and visibility as
            // they were.
            if (response.isSuccess) {
                with(response.data) {
                    if (this != null) {
                        // Both flags must be true to drop the notice; followed but not active
                        // still shows it.
                        if (followStatus && activeStatus) {
                            // Clearing the item makes the calculateBottom call below hide the
                            // notice.
                            noticeItem.value = null
                            submitSingleEvent(
                                BottomNoticeUISingleEvent.CloseWeChatFollowTipsEvent
                            )
                        } else {
                            bindingVisible.value = true
                            noticeItem.value = this
                        }
                        calculateBottom()
                    }
                }
            }
        }
    }

    override fun handleAction(action: BottomNoticeUIAction) {
        when (action) {
            is BottomNoticeUIAction.SyncWeChatNoticeStatusAction -> {
                syncWeChatNoticeStatus()
            }
            is BottomNoticeUIAction.CalculateWeChatNoticeBottomAction -> {
                calculateBottom()
            }
            is BottomNoticeUIAction.WxNoticeOnBottomLayoutAction -> {
                submitSingleEvent(
                    BottomNoticeUISingleEvent.WxNoticeOnBottomLayoutEvent(
                        action.height
                    )
                )
            }
            is BottomNoticeUIAction.LayoutBackTopAction -> {
                submitSingleEvent(
                    BottomNoticeUISingleEvent.LayoutBackTopActionEvent
                )
            }
        }
    }

    /**
     * Returns true if this instance was closed or, for a non-empty journeyGuid, if the journey is
     * in the shared closed map.
     */
    fun shouldHideNotice(): Boolean {
        return if (!TextUtils.isEmpty(journeyGuid)) {
            closed || HitchMatchDriverPresenterImpl.closedWechatNoticeMap.containsKey(journeyGuid)
        } else closed
    }

    override fun initState(): BottomNoticeState {
        return BottomNoticeState
    }

}
