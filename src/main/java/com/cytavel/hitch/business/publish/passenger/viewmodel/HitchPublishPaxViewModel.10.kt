package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.text.TextUtils
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersTimeInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState
import com.cytavel.security.widget.getSp
import com.cytavel.vehicle.ui.richtext.RichText
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class HitchPublishPaxViewModel : MVIAndroidViewModel<HitchPublishPaxUIState, HitchPublishPaxUIAction>() {

    companion object {
        const val KEY_HITCH_ROUTE = "key_hitch_route"
        const val startAddressKey = "key_start_address"
        const val KEY_PUB_NEW_SOURCE = "key_pub_new_source"
        const val KEY_IS_RECREATE_ORDER = "key_is_recreate_order"
        const val KEY_IS_AGENT_CALL = "key_is_agent_call"
        const val KEY_AGENT_MOBILE = "key_agent_mobile"

        const val PUB_SOURCE_DEFAULT = "5"

        const val routeRequestCode = 217

        const val addressRequestCode = 221

        const val CODE_PUBLISH_FAIL = 105

        private fun formatDayTime(dateTime: DateTime): String {
            // Chooses a "today", "tomorrow" or month/day label by comparing only the day of month
            // with now and with now plus one day. E adds the weekday name.
            return dateTime.toString(
                if (dateTime.dayOfMonth() == DateTime().dayOfMonth()) {
                    "今天(E) HH:mm"
                } else if (dateTime.dayOfMonth() == DateTime().plusDays(1).dayOfMonth()) {
                    "明天(E) HH:mm"
                } else {
                    "M月d日(E) HH:mm"
                }
            )
        }

        /**
         * A null value means now. Otherwise s is read as HH:mm:ss on today's date. A time already
         * past rolls to tomorrow, so at 18:00 "08:30:00" gives tomorrow 08:30.
         */
        private fun parseDateTimeValue(s: String?): DateTime {
            return if (s == null) {
                DateTime.now()
            } else {
                var dateTime: DateTime = DateTime.parse(
                    "${DateTime().toString("yyyy-MM-dd")} $s",
                    DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                )
                // 今天已过去的时间视为明天
                if (dateTime.isBeforeNow) {
                    dateTime = dateTime.plusDays(1)
                }
                dateTime
            }
        }

        fun getSkuTypeMap(): Map<Int, Int> = skuTypes

    }

    private var route: HitchRoute? = null

    private var seatPopShown = false

    private var agentMobile: String? = null

    private var errorType: String = ""

    fun createUiState(): HitchPublishPaxUIState {
        return HitchPublishPaxUIState()
    }
    fun dispatchAction(action: HitchPublishPaxUIAction) {
        when (action) {
            is HitchPublishPaxUIAction.Init -> initFromUri(action.data ?: return)
            is HitchPublishPaxUIAction.StartAddrUpdate -> {
                val oldState = uiState.value ?: return
                // An unchanged address returns early, so no new state is pushed and no price
                // request is made.
                if (action.addr == oldState.startAddr) return
                // Only a city change with no user-chosen time sets the first loadJourneyPrice
                // flag. The city-change result also goes in as the fourth argument.
                val cityChanged: Boolean = action.addr.cityCode != oldState.startAddr.cityCode
                refreshUIState(oldState.copy(startAddr = action.addr))
                loadJourneyPrice(cityChanged && !oldState.userIsSelectTime, false, false, cityChanged, true)
            }
            is HitchPublishPaxUIAction.EndAddrUpdate -> {
                val oldState = uiState.value ?: return
                if (action.addr == oldState.endAddr) return
                val cityChanged: Boolean = action.addr.cityCode != oldState.endAddr.cityCode
                refreshUIState(oldState.copy(endAddr = action.addr))
                loadJourneyPrice(cityChanged && !oldState.userIsSelectTime, false, false, cityChanged, true)
            }
            is HitchPublishPaxUIAction.RemarkUpdate -> {
                val oldState = uiState.value ?: return
                refreshUIState(oldState.copy(remarks = action.remarks))
            }
            is HitchPublishPaxUIAction.TollsUpdate -> {
                val oldState = uiState.value ?: return
                refreshUIState(oldState.copy(tolls = action.tolls))
            }
            is HitchPublishPaxUIAction.TravelersUpdate -> {
                val oldState = uiState.value ?: return
                if (action.info == oldState.travelers) return
                // With an agent phone set and a count of 2, the label reads "代叫，2人".
                val strBul = StringBuilder()
                if (!TextUtils.isEmpty(action.info.vicariousCallPhone)) {
                    strBul.append("代叫，")
                }
                strBul.append(action.info.count).append("人")
                refreshUIState(
                    oldState.copy(
                        travelersText = RichText.build(
                            listOf(RichText.Content(strBul.toString(), color = "#242629", fontSize = getSp(14), style = 1))
                        ),
                        travelers = action.info
                    )
                )
                // 乘车人数变了，再次请求价格
                loadJourneyPrice(false, false, false)
            }
            is HitchPublishPaxUIAction.TravelTimeUpdate -> {
                val timeText = if (TextUtils.isEmpty(action.travelTimeText)) {
                    var start: String = HitchDateUtils.formatTravelTime(action.earliest.toString())
                    var end: String = HitchDateUtils.formatTravelTime(action.latest.toString())
                    // Sameness is decided on the full strings, before the end is trimmed. Equal
                    // times show only the start.
                    val sameTime = start == end
                    if (HitchDateUtils.isSameDay(action.earliest, action.latest)) {
                        // On the same day only the last five characters of the end are kept, so a
                        // range shows the date once and ends in the HH:mm part. This needs end to
                        // be at least five characters long.
                        end = end.substring(end.length - 5, end.length)
                    }
                    if (!sameTime) start += " - $end"
                    start
                } else {
                    // This branch runs only when the text is non-empty, so timeText is non-null at
                    // the later !!.
                    action.travelTimeText
                }
                val oldState = uiState.value ?: return
                val travelersTime = TravelersTimeInfo(action.earliest, action.latest, action.waitMinutes, action.nowFlag)
                refreshUIState(
                    oldState.copy(
                        travelTimeText = RichText.build(
                            listOf(RichText.Content(timeText!!, color = "#242629", fontSize = getSp(14), style = 1))
                        ),
                        travelersTime = travelersTime,
                        userIsSelectTime = true
                    )
                )
                // 出发时间变了，再次请求价格
                loadJourneyPrice(false, false, false)
            }
            is HitchPublishPaxUIAction.RefreshPriceAgg -> loadJourneyPrice(false, false, false)
            HitchPublishPaxUIAction.PublishItinerary -> checkDistanceAndSubmit()
            HitchPublishPaxUIAction.ShowRemarkDialog -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_START_REMARK, buildTrackParams())
                showRemarkDialog()
            }
            HitchPublishPaxUIAction.ShowPeopleDialog -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_START_CHOOSE_PERSON, buildTrackParams())
                showPeopleDialog(true)
            }
            HitchPublishPaxUIAction.ShowTimeDialog -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_START_CHOOSE_TIME, buildTrackParams())
                showTimeDialog(false,true)
            }
            HitchPublishPaxUIAction.CheckShowPeopleDialog -> {
                // A missing state counts as zero travelers, so the dialog is shown.
                val count = uiState.value?.travelers?.count?:0
                if (count == 0){
                    showPeopleDialog()
                }
            }
            HitchPublishPaxUIAction.ClickMapEndAddr -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_PUBLISH_MAP_END_ADDRESS, buildTrackParams())
            }
            HitchPublishPaxUIAction.ClickMapStartAddr -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_PUBLISH_MAP_START_ADDRESS, buildTrackParams())
            }

            HitchPublishPaxUIAction.ClickPublish -> {
                val oldState = uiState.value ?: return
                // Publish proceeds only when inquiryState is 2. Checks run in order: the time
                // pair, then the traveler count, then phone verification.
                if (oldState.inquiryState == 2) {
                    //判断是否已填写出行时间，如果未填写，弹出时间选择弹窗，反之检查乘客人数
                    if (oldState.travelersTime.earliest != null && oldState.travelersTime.latest != null) {
                        //判断是否填写乘客人数，如果没填写，弹出乘客选择弹窗，反之校验手机号
                        if (oldState.travelers.count == 0) {
                            showPeopleDialog()
                        } else {
                            submitSingleEvent(HitchPublishPaxUISingleEvent.VerificationPhone)
                        }
                    } else {
                        showTimeDialog(flag = true)
                    }
                }
            }
        }
    }

    override fun handleAction(action: UIAction) {
        // Any action that is not a HitchPublishPaxUIAction fails this cast with a
        // ClassCastException.
        dispatchAction(action as HitchPublishPaxUIAction)
    }

    override fun initState(): UIState {
        return createUiState()
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering here stops onEvent from being delivered to a cleared view model.
        unregisterEventBus()

        // A sku counts only when it and its child sku are both selected. Otherwise skuType is null
        // and the report value is empty.
        val skuType = uiState.value?.skuList
            ?.firstOrNull { it.selected && it.childSku?.selected == true }
            ?.skuType
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_OUT,
            hashMapOf(
                "default_select_sku" to when (skuType) {
                    // Reported codes differ from skuType: 2 stays "2", 3 becomes "1", 1 becomes
                    // "3".
                    2 -> "2"
                    3 -> "1"
                    1 -> "3"
                    else -> ""
                },
                "time_pop" to "1",
                "seat_pop" to if (route == null || !seatPopShown) "1" else "0",
                "is_new" to "1",
                "departure_city" to (uiState.value?.startAddr?.cityName ?: ""), // 出发城市
                "destination_city" to (uiState.value?.endAddr?.cityName ?: ""), // 目的城市
                "departure_long_address" to (uiState.value?.startAddr?.longAddress ?: ""), // 出发详细地址
                "destination_long_address" to (uiState.value?.endAddr?.longAddress ?: ""), // 目的详细地址
                "end_plan_start_time" to (uiState.value?.travelersTime?.latest?.let {
                    HitchDateUtils.formatTimestamp(it)
                } ?: ""), // 时间选择弹窗-出发时间
                "error_type" to errorType // 错误-错误信息
            ))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        // Only a successful health statement resubmits. Any other CommonPostEvent is ignored on
        // the main thread.
        if (event.isHealthStatementSuccess()) {
            checkDistanceAndSubmit()
        }
    }

}
