/*
 * Drives the freight order list screen. It builds the first state of three tab segments and three
 * page states, and turns UI actions into single events, CTI action events, loading toggles and
 * page tracking. A login receiver is registered with LocalBroadcastManager when the view model is
 * created and unregistered in onCleared. The lazy holder makes both calls use the same instance,
 * and a login broadcast re-runs init. Every action enters through handleAction, which passes it to
 * dispatchAction.
 */
package com.cytavel.freight.orderlist.vm

import android.app.Application
import android.content.IntentFilter
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.freight.cti.CTIFreightBaseViewModel
import com.cytavel.freight.orderlist.FreightCancelOrderListFragment
import com.cytavel.freight.orderlist.FreightDoneOrderListFragment
import com.cytavel.freight.orderlist.FreightIngOrderListFragment
import com.cytavel.freight.orderlist.ctievent.FreightOrderListActionEvent
import com.cytavel.freight.orderlist.ui.action.FreightOrderListUIAction
import com.cytavel.freight.orderlist.ui.event.FreightOrderListSingleEvent
import com.cytavel.freight.orderlist.ui.state.FreightOrderDetailState
import com.cytavel.freight.orderlist.ui.state.FreightOrderListUIState
import com.cytavel.freight.orderlist.ui.state.FreightOrdersSinglePageState
import com.cytavel.freight.orderlist.ui.state.OrdersInfo
import com.cytavel.freight.orderlist.ui.state.OrdersSegmentState
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.launch

@CTIEventTarget(alias = FreightOrderListViewModel.orderAlias)
class FreightOrderListViewModel(application: Application) :
    CTIFreightBaseViewModel<FreightOrderListUIState, UIAction, FreightOrderListSingleEvent>(application),
    LoginOrOutReceiver.OnLoginOrOutListener {

    companion object {
        const val orderAlias = "Orders"
        /**
         * These tab ids are the segment tags in buildUiState and the keys that TabSelectedUIAction
         * is matched on.
         */
        const val tabIng = 1
        const val tabDone = 2
        const val tabCancel = 3
        const val defaultTab = tabIng
    }

    /**
     * This is declared above init so the lazy holder exists when init registers the receiver; the
     * listener is this view model, so login broadcasts reach onLoginSuccess.
     */
    private val loginOrOutReceiverLazy = lazy {
        LoginOrOutReceiver().apply {
            this.setOnLoginOrOutListener(this@FreightOrderListViewModel)
        }
    }

    init {
        LocalBroadcastManager.getInstance(application)
            .registerReceiver(
                getLoginOrOutReceiver(), IntentFilter("com.cytavel.login.action").apply {
                    addAction("com.cytavel.logout.action")
                })
    }

    override fun onSendInitPageEventState(result: Constant.Result) {
    }

    override fun initState(): FreightOrderListUIState {
        return buildUiState()
    }

    fun buildUiState(): FreightOrderListUIState {
        return FreightOrderListUIState(
            listOf(
                OrdersSegmentState("进行中", tabIng, true),
                OrdersSegmentState("已完成", tabDone),
                OrdersSegmentState("已取消", tabCancel)
            ),
            FreightOrdersSinglePageState(),
            FreightOrdersSinglePageState(),
            FreightOrdersSinglePageState()
        )
    }

    override fun handleAction(action: UIAction) {
        // Any UIAction that is not a FreightOrderListUIAction makes this cast throw
        // ClassCastException.
        dispatchAction(action as FreightOrderListUIAction)
    }

    fun dispatchAction(action: FreightOrderListUIAction) {
        when (action) {
            is FreightOrderListUIAction.ClickItemUIAction -> {
                // The cast is to a nullable type, so a null item passes and the jump event carries
                // a null url; an item of another type throws.
                val info = action.adapter.getItem(action.position) as
                        FreightOrderDetailState?
                submitSingleEvent(FreightOrderListSingleEvent.JumpToOrderDetail(info?.jumpUrl))
            }
            is FreightOrderListUIAction.RefreshOrderListUIAction -> {
                viewModelScope.launch {
                    showLoading()
                    // A status of -1 skips the CTI event, so the refresh only finishes and hides
                    // loading; for example, status 2 and index 0 first send an OrdersInfo holding
                    // those two values.
                    if (action.status != -1) {
                        sendEvent(
                            FreightOrderListActionEvent(OrdersInfo().apply {
                                status = action.status
                                index = action.index
                            })
                        )
                    }
                    submitSingleEvent(FreightOrderListSingleEvent.FinishRefreshData)
                    hideLoading()
                    // Only type 1 also reports a page view once the refresh is done.
                    if (action.type == 1) {
                        submitSingleEvent(FreightOrderListSingleEvent.PageViewInUbt)
                    }
                }
            }
            is FreightOrderListUIAction.TabSelectedUIAction -> {
                val fragmentSingleEvent = when (action.tag) {
                    tabIng -> {
                        FreightOrderListSingleEvent.LoadOrderListFragment(
                            action.tag, FreightIngOrderListFragment::class.java
                        )
                    }
                    tabDone -> {
                        FreightOrderListSingleEvent.LoadOrderListFragment(
                            action.tag, FreightDoneOrderListFragment::class.java
                        )
                    }
                    tabCancel -> {
                        FreightOrderListSingleEvent.LoadOrderListFragment(
                            action.tag, FreightCancelOrderListFragment::class.java
                        )
                    }
                    else -> {
                        // An unknown tag gives null, and the ?.apply below then submits nothing.
                        null
                    }
                }
                fragmentSingleEvent?.apply {
                    submitSingleEvent(this)
                }
            }
            is FreightOrderListUIAction.PageInTrackUIAction -> {
                trackPageView()
            }
            is FreightOrderListUIAction.PageOutTrackUIAction -> {
                trackPageViewOut()
            }
        }
    }

    private fun getLoginOrOutReceiver(): LoginOrOutReceiver {
        // This returns the instance built on first access in init, so unregistering removes the
        // same receiver that was registered.
        return loginOrOutReceiverLazy.value
    }

    override fun onLoginSuccess() {
        // Re-runs the base init with an empty map after each login broadcast.
        init(mapOf(), true)
    }

    override fun onLogoutSuccess() {

    }

    override fun onCleared() {
        // This runs before super.onCleared, so the receiver stops calling back into this view
        // model once it is cleared.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(getLoginOrOutReceiver())
        super.onCleared()
    }

}
