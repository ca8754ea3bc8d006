/*
 * Backs the freight "Mine" page: it turns UI actions into one-shot events or tracking calls, and
 * reloads the page after a successful login. The login/logout receiver is registered with
 * LocalBroadcastManager when the view model is built and unregistered in onCleared, so both calls
 * must use the same lazily built instance. A click with an empty jump URL becomes a toast, while
 * one with a URL becomes a jump. Tracking actions go to the base class's track methods by type.
 */
package com.cytavel.freight.my.vm

import android.app.Application
import android.content.IntentFilter
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.freight.cti.CTIFreightBaseViewModel
import com.cytavel.freight.my.ctievent.FreightMinePageShowActionEvent
import com.cytavel.freight.my.ui.action.FreightMineUIAction
import com.cytavel.freight.my.ui.event.FreightMineSingleEvent
import com.cytavel.freight.my.ui.state.FreightMineUIState
import com.cytavel.freight.my.ubt.UBT_TYPE_CLICK
import com.cytavel.freight.my.ubt.UBT_TYPE_EXPOSE
import com.cytavel.freight.my.ubt.UBT_TYPE_PAGE
import com.cytavel.freight.my.ubt.UBT_TYPE_PAGE_OUT
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.launch

@CTIEventTarget(alias = FreightMineViewModel.ALIAS)
class FreightMineViewModel(application: Application) : CTIFreightBaseViewModel<FreightMineUIState, UIAction, FreightMineSingleEvent>(application),
    LoginOrOutReceiver.OnLoginOrOutListener {

    /**
     * Lazily built once, so getLoginReceiver returns the same object to registerReceiver and
     * unregisterReceiver and the unregister matches the registration.
     */
    private val loginOrOutReceiver by lazy {
        LoginOrOutReceiver().apply {
            setOnLoginOrOutListener(this@FreightMineViewModel)
        }
    }

    /**
     * The filter matches both the login action and the logout action added to it, and the listener
     * set above routes each to onLoginSuccess or onLogoutSuccess.
     */
    init {
        LocalBroadcastManager.getInstance(application)
            .registerReceiver(getLoginReceiver(), IntentFilter("com.cytavel.login.action").apply {
                addAction("com.cytavel.logout.action")
            })
    }

    companion object {
        const val ALIAS = "Mine"
    }

    private fun getLoginReceiver() = loginOrOutReceiver

    override fun initState(): FreightMineUIState {
        return createUIState()
    }

    /**
     * The result is ignored, so a page-view tracking event is submitted whatever the init outcome.
     */
    override fun onSendInitPageEventState(result: Constant.Result) {
        submitSingleEvent(FreightMineSingleEvent.PageViewInUbt)
    }

    /**
     * The cast throws ClassCastException for any UIAction that is not a FreightMineUIAction.
     */
    override fun handleAction(action: UIAction) {
        processAction(action as FreightMineUIAction)
    }

    override fun pageChange(state: FreightMineUIState) {
        applyUIState(state)
    }

    fun createUIState(): FreightMineUIState {
        return FreightMineUIState()
    }

    fun processAction(action: FreightMineUIAction) {
        when (action) {
            is FreightMineUIAction.ClickUIAction -> {
                // A null or empty jumpUrl picks the toast; for example jumpUrl "" gives
                // ShowToast(action.toast). The else branch goes through ?.let, so singleEvent is
                // nullable and is guarded at submission.
                val singleEvent = if (action.jumpUrl.isNullOrEmpty()) {
                    FreightMineSingleEvent.ShowToast(action.toast)
                } else {
                    action.jumpUrl?.let {
                        FreightMineSingleEvent.JumpUrl(it)
                    }
                }
                singleEvent?.let { submitSingleEvent(it) }
            }

            is FreightMineUIAction.JumpSettingUIAction -> {
                submitSingleEvent(FreightMineSingleEvent.JumpSettingActivity)
            }

            is FreightMineUIAction.ShowDialogAction -> {
                // A null content submits nothing, so no empty dialog is shown.
                action.content?.let {
                    FreightMineSingleEvent.ShowDialog(it)
                }?.let {
                    submitSingleEvent(it)
                }
            }

            is FreightMineUIAction.UbtUIAction -> {
                // Click and expose events are tracked only when trackKey is non-null. Any other
                // ubtType value matches no branch and does nothing.
                when (action.ubtType) {
                    UBT_TYPE_CLICK, UBT_TYPE_EXPOSE -> action.trackKey?.let {
                        trackWithKey(
                            it,
                            action.ubtType
                        )
                    }

                    UBT_TYPE_PAGE -> trackPageView()
                    UBT_TYPE_PAGE_OUT -> trackPageViewOut()
                }
            }
        }
    }

    fun applyUIState(uiState: FreightMineUIState) {
        refreshUIState(uiState)
    }

    /**
     * 从登录页返回界面后，需重新刷页面数据
     */
    fun reloadPage(needLoading: Boolean) {
        // Re-runs the base init with no parameters, and needLoading decides whether a loading
        // indicator appears.
        init(emptyMap(), isShowLoading = needLoading)
    }

    /**
     * 发送页面展示事件以刷新数据
     * @param isShowLoading 是否需要显示 loading 框
     */
    fun requestMinePageData(isShowLoading: Boolean = true) {
        // The loading indicator wraps sendEvent inside the coroutine, so hideLoading runs only
        // after sendEvent returns.
        viewModelScope.launch {
            if (isShowLoading) {
                showLoading()
            }

            // 页面刷新数据
            sendEvent(FreightMinePageShowActionEvent())

            if (isShowLoading) {
                hideLoading()
            }
        }

    }

    /**
     * The receiver is unregistered before super.onCleared so the listener no longer calls into a
     * cleared view model.
     */
    override fun onCleared() {
        // 登录登出广播
        LocalBroadcastManager.getInstance(getApplication<Application>())
            .unregisterReceiver(getLoginReceiver())

        super.onCleared()
    }

    override fun onLoginSuccess() {
        reloadPage(true)
    }

    override fun onLogoutSuccess() {
    }


}
