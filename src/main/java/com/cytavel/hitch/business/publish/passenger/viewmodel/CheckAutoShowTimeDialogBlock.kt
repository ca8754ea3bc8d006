/*
 * Prepares the passenger publish page's time and traveller fields for a route, then decides
 * whether to open the time-picker dialog. It first loads the time and publish configs, but only
 * when the cached pair's key differs from the current route's key. Next, when defaults are
 * requested, it fills in a default time window and a default count of one traveller. Finally it
 * either returns early with the seat popup flag cleared, or emits a ShowTimeDialog event built
 * from the latest UI state.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxDateTimeModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxTimeConfigModel
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersTimeInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.security.widget.sp
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.withTimeout
import org.joda.time.DateTime

internal suspend fun HitchPublishPaxViewModel.checkAutoShowTimeDialogBlock(
    state: HitchPublishPaxUIState,
    isSetDefaultConfig: Boolean,
    isAutoShowPeopleDialog: Boolean,
    isForceShowDateDialog: Boolean,
    isAutoShowDateDialog: Boolean,
    isShowDateDialogBeforeShowPeopleDialog: Boolean
) {
    // Key under which the loaded configs are cached for the current route
    val cityId = "${state.startAddr.cityCode}${state.endAddr.cityCode}${state.distance}".hashCode().toString()

    // Reloads when the cached key differs from this route's key, including when nothing is cached;
    // withTimeout cancels the sync after 10 seconds and throws TimeoutCancellationException to the
    // caller.
    if (timeConfigPair?.first != cityId) {
        showLoading()
        withTimeout(10000L) {
            syncCommonTimeConfigSuspend()
        }
    }
    if (configPair?.first != cityId) {
        showLoading()
        withTimeout(10000L) {
            syncPaxPublishConfigSuspend()
        }
        // Remarks are filtered only right after a fresh publish-config load.
        filterRemarksByConfig()
    }
    hideLoading()
    // True only when popComponent is explicitly false; a null value counts as needing the people
    // popup.
    val hasCachePeopleConfigData = configPair?.second?.peopleConfig?.popComponent == false
    if (isSetDefaultConfig) {
        timeConfigPair?.second?.timeComponentConfig?.cityPersonalizedConfig?.let { cityPersonalizedConfig ->
            val defaultStartTime = cityPersonalizedConfig.defaultStartTime ?: -1
            // Defaults apply only when the time component does not pop, and the default start is
            // non-null and at least zero; a null start becomes -1 and fails this check.
            if (cityPersonalizedConfig.popComponent == false && (cityPersonalizedConfig.defaultWaitingTime ?: 0) >= 0
                && defaultStartTime >= 0) {
                var startTime = DateTime().plusMinutes(defaultStartTime)
                // Move forward to the next five-minute mark
                startTime = startTime.plusMinutes(5 - startTime.minuteOfHour % 5)
                val start = startTime.millis
                // A waiting time of 30 adds 1,800,000 ms to the start.
                val end = start + (cityPersonalizedConfig.defaultWaitingTime ?: 0) * 60 * 1000L
                var startStr = HitchDateUtils.formatDate(start.toString())
                var endStr = HitchDateUtils.formatDate(end.toString())

                // Compares the full strings before the end string is shortened below.
                val isEqual = startStr == endStr
                // True only when both defaults are zero, though the start time has still been
                // rounded forward.
                val canSendImmediately = defaultStartTime == 0 && (cityPersonalizedConfig.defaultWaitingTime ?: 0) == 0
                val isSameDay = HitchDateUtils.isSameDay(start, end)
                if (isSameDay) {
                    // On the same day, only the last five characters of the end string are kept.
                    endStr = endStr.substring(endStr.length - 5, endStr.length)
                }
                // The immediate-departure label takes priority, then a single time when start and
                // end format the same, otherwise a range.
                val showTimeText = if (canSendImmediately) {
                    "尽快出发"
                } else if (isEqual) {
                    startStr
                } else {
                    "$startStr - $endStr"
                }
                // Reads the latest UI state rather than the passed state, so earlier updates are
                // kept.
                uiState.value?.let { currentState ->
                    updateState(currentState.copy(
                        travelersTimeText = RichText.build(listOf(RichText.Content(text = showTimeText, color = "#242629", size = 14.sp, textStyle = 1))),
                        travelersTime = TravelersTimeInfo(start, end, (cityPersonalizedConfig.defaultWaitingTime ?: 0), canSendImmediately)
                    ))
                }
            }
        }
    }
    if (isSetDefaultConfig) {
        val isNeedFillChooseNumberField = hasCachePeopleConfigData
        if (isNeedFillChooseNumberField) {
            // Sets one traveller by default when the people config does not pop.
            uiState.value?.let { currentState ->
                updateState(currentState.copy(
                    travelersText = RichText.build(listOf(RichText.Content(text = "1人", color = "#242629", size = 14.sp, textStyle = 1))),
                    travelers = TravelersPeopleInfo(1, 0, 0, null)
                ))
            }
        }
    }
    // If the people dialog is due and the time config does not pop, the time dialog is skipped
    // unless forced.
    if (isAutoShowPeopleDialog && !hasCachePeopleConfigData) {
        val isCanShownTimeDialog = (!isForceShowDateDialog && timeConfigPair?.second?.timeComponentConfig?.cityPersonalizedConfig?.popComponent == false)
        if (isCanShownTimeDialog) {
            setSeatPopShown(false)
            return
        }
    }
    // A null popComponent counts as popping, so the dialog auto-shows unless the config explicitly
    // disables it.
    if (isForceShowDateDialog || (isAutoShowDateDialog && timeConfigPair?.second?.timeComponentConfig?.cityPersonalizedConfig?.popComponent != false)) {
        val currentState = uiState.value ?: return
        // Tells the dialog whether to chain into the people dialog after a time is chosen.
        val needShow = (isAutoShowPeopleDialog && !hasCachePeopleConfigData) || isShowDateDialogBeforeShowPeopleDialog
        val trackMap = hashMapOf(
            "pop_type" to "1",
            "dep_city" to (currentState.startAddr.cityName ?: ""),
            "cross_city" to if (currentState.startAddr.cityCode != currentState.endAddr.cityCode) "2" else "1",
            "journey_distance" to ("${currentState.distance ?: 0}"),
            "time_choose_type" to "2"
        )
        submitSingleEvent(
            HitchPublishPaxUISingleEvent.ShowTimeDialog(
                HitchPaxDateTimeModel(
                    startCityCode = currentState.startAddr.cityCode ?: "",
                    taxiStartCityIsOpen = currentState.taxiStartCityIsOpen,
                    depot = currentState.depot ?: false,
                    distance = currentState.distance ?: 0,
                    duration = currentState.duration ?: 0,
                    earliestPlanStartTime = currentState.travelersTime.startTime ?: 0L,
                    latestPlanStartTime = currentState.travelersTime.endTime ?: 0L,
                    waitMinutes = currentState.travelersTime.waitingTime,
                    timeConfigModel = if (timeConfigPair?.first == cityId) HitchPaxTimeConfigModel(
                        morningRushTimeConfig = timeConfigPair?.second?.morningRushTimeConfig,
                        disablePublishJourneyTimeConfig = timeConfigPair?.second?.disablePublishJourneyTimeConfig,
                        timeComponentConfig = timeConfigPair?.second?.timeComponentConfig
                    ) else HitchPaxTimeConfigModel(),
                    popType = 1,
                    startAddress = currentState.startAddr,
                    endAddress = currentState.endAddr,
                    nowStartFlag = currentState.travelersTime.isSendImmediately
                ),
                needShowPeopleDialog = needShow,
                trackParams = trackMap
            )
        )
    }
}
