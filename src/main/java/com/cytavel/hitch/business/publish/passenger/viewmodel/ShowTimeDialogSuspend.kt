package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxDateTimeModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxTimeConfigModel
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout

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
    // Prefixing with "" turns a null city code or distance into the text "null" instead of
    // failing. The key changes whenever either city code or the distance changes.
    val timeConfigCacheKey = ("" + uiState.startAddr.cityCode +
            uiState.endAddr.cityCode + uiState.distance).hashCode().toString()
    // A missing cached pair also counts as a different route, so the first call always fetches the
    // time config.
    val isDiffCityRoute = timeConfigCacheKey != HitchPublishPaxViewModel.getTimeConfigPair(viewModel)?.first
    if (isDiffCityRoute) {
        // 先拉取本线路时间配置，最长等待 10 秒
        viewModel.showLoading()
        // After 10000 ms this throws TimeoutCancellationException out of the function, so no
        // dialog event is sent.
        withTimeout(10000) {
            HitchPublishPaxViewModel.syncCommonTimeConfig(viewModel)
        }
        // The cache key is checked again when building the model. If it still differs, the dialog
        // gets an empty HitchPaxTimeConfigModel rather than another route's config.
        viewModel.hideLoading()
    }

    // 组装弹窗数据
    val dateTimeModel = HitchPaxDateTimeModel(
        startCityCode = uiState.startAddr.cityCode.orEmpty(),
        taxiStartCityIsOpen = uiState.taxiStartCityIsOpen,
        depotStation = uiState.depot ?: false,
        mileages = uiState.distance ?: 0,
        duration = uiState.duration ?: 0,
        startTimeLimit = uiState.travelersTime.startTimeLimit ?: 0L,
        endTimeLimit = uiState.travelersTime.endTimeLimit ?: 0L,
        endMiles = uiState.travelersTime.endMiles,
        timeConfigModel = if (HitchPublishPaxViewModel.getTimeConfigPair(viewModel)?.first == timeConfigCacheKey) {
            // 缓存命中
            HitchPaxTimeConfigModel(
                morningRushTimeConfig = HitchPublishPaxViewModel.getTimeConfigPair(viewModel)?.second?.morningRushTimeConfig,
                disablePublishJourneyTimeConfig = HitchPublishPaxViewModel.getTimeConfigPair(viewModel)?.second?.disablePublishJourneyTimeConfig,
                timeComponentConfig = HitchPublishPaxViewModel.getTimeConfigPair(viewModel)?.second?.timeComponentConfig
            )
        } else {
            // 未获取到本线路配置
            HitchPaxTimeConfigModel()
        },
        fromType = if (fromClick) 2 else 1,
        startAddr = uiState.startAddr, endAddr = uiState.endAddr,
        timePeriodSection = uiState.travelersTime.timePeriodSection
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
