/*
 * Turns settings-screen actions into one-shot UI events and tracking calls. handleAction casts
 * each incoming UIAction and hands it to handleSettingAction. handleSettingAction does one of
 * three things: it emits a jump event for an item click, shows a logout confirmation dialog, or
 * dispatches a tracking call by type. For the logout dialog, an alert already held in uiState's
 * logoutState is preferred, and a built-in two-button dialog is used when there is none.
 * floatStatus is the only mutable field, and it is reported as the float_status entry of
 * localTrackBizParams.
 */
package com.cytavel.freight.my.setting.vm

import android.app.Application
import com.cytavel.freight.cti.CTIFreightBaseViewModel
import com.cytavel.freight.my.setting.ui.action.MySettingUIAction
import com.cytavel.freight.my.setting.ui.event.MySettingUISingleEvent
import com.cytavel.freight.my.setting.ui.state.MySettingUIState
import com.cytavel.freight.my.ubt.FREIGHT_DRIV_SET_CONTACT_CS
import com.cytavel.freight.my.ubt.UBT_TYPE_CLICK
import com.cytavel.freight.my.ubt.UBT_TYPE_EXPOSE
import com.cytavel.freight.my.ubt.UBT_TYPE_PAGE
import com.cytavel.freight.my.ubt.UBT_TYPE_PAGE_OUT
import com.cytavel.mvi.core.UIAction
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.utils.Constant

/**
 * 设置页ViewModel
 */
@CTIEventTarget(alias = MySettingViewModel.settingAlias)
class MySettingViewModel(application: Application) : CTIFreightBaseViewModel<MySettingUIState, UIAction, MySettingUISingleEvent>(application) {
    companion object {
        const val settingAlias = "Setting"
        /**
         * Item type whose click, besides the jump, is also tracked as the contact-customer-service
         * click.
         */
        const val contactCsType = 2
    }

    /**
     * Sent as text under float_status, so a value of 1 is reported as "1"; it stays 0 until a
     * caller assigns it.
     */
    var floatStatus: Int = 0

    override fun initState(): MySettingUIState {
        return MySettingUIState()
    }

    fun handleSettingAction(action: MySettingUIAction) {
        when (action) {
            is MySettingUIAction.ClickItemUIAction -> {
                // The jump event is sent for every item click, even when jumpUrl is null, and
                // tracking only follows when the type equals contactCsType.
                submitSingleEvent(MySettingUISingleEvent.JumpUrl(action.jumpUrl))
                if (action.type == contactCsType) {
                    trackWithKey(FREIGHT_DRIV_SET_CONTACT_CS, UBT_TYPE_CLICK)
                }
            }
            is MySettingUIAction.LogOutUIAction -> {
                // A null state value, a null logoutState or a null alert all fall through to the
                // built-in dialog.
                if (uiState.value?.logoutState?.alert == null) {
                    submitSingleEvent(
                        MySettingUISingleEvent.ShowDialog(
                            ErrorDialogData().apply {
                                title = DialogText().apply {
                                    text = "确认退出登陆"
                                }
                                // Cancel comes first and confirm second, and both close the dialog
                                // on click; no logout handler is attached to either button here.
                                buttonList = arrayOf(
                                    ButtonListData().apply {
                                        title = "取消"
                                        size = 18f
                                        color = "#ff0088ff"
                                        clickAutoClose = true
                                        gradientColors = arrayOf("#ffffff")
                                        cornerRadius = 12f
                                        borderWidth = 0.5f
                                        borderColor = null
                                    },
                                    ButtonListData().apply {
                                        title = "确认"
                                        size = 18f
                                        color = "#ffffff"
                                        clickAutoClose = true
                                        gradientColors = arrayOf("#ff0088ff", "#ff0088ff")
                                        cornerRadius = 12f
                                        borderWidth = 0.5f
                                        borderColor = null
                                    }
                                )
                            }
                        )
                    )
                } else submitSingleEvent(
                    MySettingUISingleEvent.ShowDialog(
                        uiState.value?.logoutState?.alert
                    )
                )
            }
            is MySettingUIAction.UbtUIAction -> {
                // Page in and page out go to the page-view calls. Click and expose are tracked
                // only when trackKey is non-null, and every other type is ignored.
                when (action.ubtType) {
                    UBT_TYPE_PAGE_OUT -> trackPageViewOut()
                    UBT_TYPE_PAGE -> trackPageView()
                    UBT_TYPE_CLICK, UBT_TYPE_EXPOSE -> action.trackKey?.let {
                        trackWithKey(
                            it,
                            action.ubtType
                        )
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }



    /**
     * PageViewInUbt is emitted whatever the result value is.
     */
    override fun onSendInitPageEventState(result: Constant.Result) {
        submitSingleEvent(MySettingUISingleEvent.PageViewInUbt)
    }

    /**
     * Returns a single-entry map built from floatStatus at the moment of the call.
     */
    override fun localTrackBizParams(): Map<String, String> {
        return mapOf(
            Pair(
                "float_status",
                floatStatus.toString()
            )
        )
    }
    /**
     * Only MySettingUIAction instances may arrive here, because the cast throws ClassCastException
     * for any other UIAction.
     */
    override fun handleAction(action: UIAction) {
        handleSettingAction(action as MySettingUIAction)
    }
}
