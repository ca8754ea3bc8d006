/*
 * Shows the travel time picker by posting a ShowTimeDialog single event built from the current UI
 * state. A key derived from the route is compared with the one held in viewModel.timeConfigPair,
 * and on a mismatch the route's time config is fetched behind a loading indicator before the model
 * is built. The cached config is used only if its key matches afterwards; otherwise an empty
 * config is sent. fromClick turns popType and pop_type into 2 and always requests the people
 * dialog.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxDateTimeModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxTimeConfigModel
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 展示时间选择弹窗
 * fromClick = 用户点击触发；autoShowPeopleDialog = 自动弹出人数弹窗
 */
internal suspend fun showTimeDialogSuspend(
    uiState: HitchPublishPaxUIState,
    viewModel: HitchPublishPaxViewModel,
    fromClick: Boolean,
    autoShowPeopleDialog: Boolean
) = coroutineScope {
    // The parts are joined as text before hashing, so a null city code or distance appears as
    // "null"; codes 110 and 120 with distance 5 hash "1101205".
    val timeConfigCacheKey = ("" + uiState.startAddr.cityCode +
            uiState.endAddr.cityCode + uiState.distance).hashCode().toString()
    // This is also true on the first call, when no pair is cached yet.
    val isDiffCityRoute = timeConfigCacheKey != viewModel.timeConfigPair?.first
    if (isDiffCityRoute) {
        // 先拉取本线路时间配置，最长等待 10 秒
        viewModel.showLoading()
        // After 10000 ms or on an error the fetch is abandoned and the dialog event is still sent.
        try {
            withTimeoutOrNull(10000) {
                // The key check below finds a match only if this call leaves the new key in
                // timeConfigPair.
                viewModel.syncCommonTimeConfigSuspend()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine stops instead of going on to show
            // the dialog.
            throw e
        } catch (e: Exception) {
            // 拉取失败，继续展示弹窗
        } finally {
            // This runs after success, timeout, error or cancellation, so every showLoading here
            // is paired with a hide.
            viewModel.hideLoading()
        }
    }

    // 组装弹窗数据
    val dateTimeModel = HitchPaxDateTimeModel(
        startCityCode = uiState.startAddr.cityCode.orEmpty(),
        taxiStartCityIsOpen = uiState.taxiStartCityIsOpen,
        depot = uiState.depot ?: false,
        distance = uiState.distance ?: 0,
        duration = uiState.duration ?: 0,
        earliestPlanStartTime = uiState.travelersTime.startTime ?: 0L,
        latestPlanStartTime = uiState.travelersTime.endTime ?: 0L,
        waitMinutes = uiState.travelersTime.waitingTime,
        timeConfigModel = if (viewModel.timeConfigPair?.first == timeConfigCacheKey) {
            // 缓存命中
            HitchPaxTimeConfigModel(
                morningRushTimeConfig = viewModel.timeConfigPair?.second?.morningRushTimeConfig,
                disablePublishJourneyTimeConfig = viewModel.timeConfigPair?.second?.disablePublishJourneyTimeConfig,
                timeComponentConfig = viewModel.timeConfigPair?.second?.timeComponentConfig
            )
        } else {
            // 未获取到本线路配置
            HitchPaxTimeConfigModel()
        },
        popType = if (fromClick) 2 else 1,
        startAddress = uiState.startAddr, endAddress = uiState.endAddr,
        nowStartFlag = uiState.travelersTime.isSendImmediately
    )

    // 发送弹窗事件，交由 UI 层展示
    viewModel.submitSingleEvent(
        HitchPublishPaxUISingleEvent.ShowTimeDialog(
            model = dateTimeModel,
            needShowPeopleDialog = autoShowPeopleDialog || fromClick,
            trackParams = hashMapOf(
                "pop_type" to if (fromClick) "2" else "1",
                "dep_city" to (uiState.startAddr.cityName ?: ""),
                "cross_city" to if (uiState.startAddr.cityCode == uiState.endAddr.cityCode) "1" else "2",
                "journey_distance" to (uiState.distance?.toString() ?: "0"),
                "time_choose_type" to "2"
            )
        )
    )
}
