/*
 * Runs a dialog where a passenger picks a departure time and a wait window before publishing a
 * journey. The caller fills the public fields (configs, journeyId, planStartTimeMillis,
 * waitMinutes, isStartNow, isCrossCity and so on) before initState builds the first UI state. UI
 * actions reach handleAction, which sends them to applyStartTime or changeWaitTime. Both recompute
 * planStartTimeMillis and planEndTimeMillis and the "start-end 出发" text, then copy the result into
 * uiState. checkConflict tests that window against a daily ban range and then, through
 * HitchPassengerRepo, against existing journeys, and updateTip turns the outcome into the subtitle
 * and button state.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.viewmodel

import android.app.Application
import android.graphics.Typeface
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.TimeComponentConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishDateTimeUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.ButtonState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishDateTimeUIState
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import kotlin.math.roundToInt

/**
 * The type arguments are the dialog state, the actions it accepts and the single-shot event type;
 * initState and handleAction are the two hooks this class supplies.
 */
class HitchPaxPublishDateTimeViewModel(application: Application) :
    MVIAndroidViewModel<HitchPaxPublishDateTimeUIState, HitchPaxPublishDateTimeUIAction, UISingleEvent>(application) {

    /**
     * Only TYPE_ADD_INFO is compared in this class: applyStartTime takes the start-now path for it
     * and the timed path for every other value. TIME_CHOOSE_SECOND is sent on every tracked
     * adjustment after the first.
     */
    companion object {
        const val TYPE_REGISTER = 0
        const val TYPE_ADD_INFO = 1
        const val TYPE_CHECK_CONFLICT = 2

        const val CROSS_CITY_YES = "1"
        const val CROSS_CITY_NO = "2"

        const val TIME_CHOOSE_FIRST = "1"
        const val TIME_CHOOSE_SECOND = "2"
    }

    /** 主配置数据 */
    val mainConfigInfo by lazy {
        // The result is nullable, since it is read with safe calls. Lazy means it is loaded on
        // first access and then reused for the life of this view model.
        MainConfigMgr.getMainConfig(getApplication<Application>())
    }

    /**
     * 订单配置数据
     */
    val paxConfig by lazy {
        // This is null if any link in the chain is null, and computeStartTime then falls back to
        // an interval of 0 minutes.
        mainConfigInfo?.preOrderConfigInfo?.paxConfig
    }

    // 初始化数据
    /** 行程id */
    var journeyId: String = ""
    /** 是否自动调整 */
    var isAutoAdjust: Boolean = false
    /** 是否展示路线详情 */
    var showRouteDetail: Boolean = false
    /** 路程米数 */
    var journeyDistanceMeters: Int = 0
    /** 路程秒数 */
    var journeyDurationSeconds: Int = 0
    /** 出发起始时间 */
    var planStartTimeMillis: Long = 0L
    /** 出发结束时间 */
    var planEndTimeMillis: Long = 0L
    /** 愿等时间 */
    var waitMinutes: Int = 0
    /** 早高峰配置 */
    var morningRushConfig: MorningRushTimeConfig? = null
    /** 禁止发单时间段配置 */
    var disablePublishConfig: DisablePublishJourneyTimeConfig? = null
    /** 时间组件配置 */
    var timeComponentConfig: TimeComponentConfig? = null
    /** 弹窗来源类型 */
    var popType: Int = 1
    /** 出发地地址 */
    var startAddress: HitchRouteAddress? = null
    /** 目的地地址 */
    var endAddress: HitchRouteAddress? = null

    /** 是否立即出发 */
    var isStartNow: Boolean = false
    /** 当前出发时间范围的文案 */
    var timeDisplayText: String = ""

    /** 行程是否跨城：true-是 */
    var isCrossCity: Boolean = true
    /** 上报字段：出发地城市 */
    var departCity: String = ""

    /** 是否首次调整 */
    private var isFirstAdjust: Boolean = true
    /** 早高峰时允许出发的最早时间 */
    private var earliestStartTime: DateTime? = null
    /** 首次选中的出发时间 */
    var selectedTimeMillis: Long = 0

    /**
     * 获取禁止发单结束小时<<业务>>
     */
    private fun banEndHour(): Int? {
        // The configured hour counts only while disableFlag is true. Otherwise this returns null,
        // which makes limitedRange return null and switches off the ban check in checkConflict.
        return if (disablePublishConfig?.banEndHour != null && disablePublishConfig?.disableFlag == true) {
            disablePublishConfig?.banEndHour
        } else {
            null
        }
    }

    /**
     * 获取禁止发单开始小时<<业务>>
     */
    private fun banStartHour(): Int? {
        // Same gate as banEndHour, so both hours are either present together or the ban check is
        // skipped.
        return if (disablePublishConfig?.banStartHour != null && disablePublishConfig?.disableFlag == true) {
            disablePublishConfig?.banStartHour
        } else {
            null
        }
    }

    /**
     * 获取最早可选择出发时间（考虑早高峰）<<业务>>
     */
    private fun computeStartTime(): DateTime {
        // When a morning rush is configured and the recommend interval is set, each branch takes
        // the larger of the recommend interval and the earliest start value, e.g. 20 and 30 give
        // 30. In every other case it uses the paxConfig recommend interval, or 0 if none.
        val intervalMinutes = if (isCrossCity) {
            //跨城行程
            morningRushConfig?.run {
                if (hasMorningRush == true && innerMorningRushRecommendInterval != null) {
                    if ((innerMorningRushRecommendInterval ?: 0) < (innerCityEarliestStartTime
                            ?: 0)
                    ) {
                        innerCityEarliestStartTime ?: 0
                    } else {
                        (innerMorningRushRecommendInterval ?: 0)
                    }
                } else {
                    //非早高峰
                    paxConfig?.innerRecoStartPlanStartTimeInterval ?: 0
                }
            } ?: paxConfig?.innerRecoStartPlanStartTimeInterval ?: 0
        } else {
            //非跨城行程
            morningRushConfig?.run {
                if (hasMorningRush == true && crossMorningRushRecommendInterval != null) {
                    if ((crossMorningRushRecommendInterval
                            ?: 0) < (crossCityEarliestStartTime ?: 0)
                    ) {
                        crossCityEarliestStartTime ?: 0
                    } else {
                        crossMorningRushRecommendInterval ?: 0
                    }
                } else {
                    //非早高峰
                    paxConfig?.crossRecoStartPlanStartTimeInterval ?: 0
                }
            } ?: paxConfig?.crossRecoStartPlanStartTimeInterval ?: 0
        }
        // With a morning rush, the start is now rounded up to the next 5-minute mark plus the
        // interval. The round-up always adds at least 1 minute, and a full 5 minutes when the
        // current minute is already on a mark. For example, 8:12 with a 30-minute interval gives
        // 8:45. Without a morning rush, the base is startViewStartTime, which also adds
        // defaultStartTime.
        return if (morningRushConfig != null && morningRushConfig?.hasMorningRush == true) {
            //early peak
            val min =
                if ((DateTime().minuteOfHour % 5) != 0) (5 - (DateTime().minuteOfHour % 5)) else 5
            DateTime().plusMinutes(intervalMinutes + min)
        } else {
            startViewStartTime().plusMinutes(intervalMinutes)
        }
    }

    /**
     * 计算禁止发单时间区间<<业务>>
     */
    private fun limitedRange(start: DateTime, end: DateTime): Pair<DateTime, DateTime>? {
        val banStartHour = banStartHour()
        val banEndHour = banEndHour()

        return if (banStartHour != null && banEndHour != null) {
            // Both start and end must fall on the same day of year. Only the hour and the minute
            // are replaced, so seconds and millis carry over from start or end.
            if (start.dayOfYear == end.dayOfYear) {
                //非跨天
                val banStartTime = if (start.hourOfDay > banEndHour) {
                    start.plusDays(1).withHourOfDay(banStartHour).withMinuteOfHour(0)
                } else {
                    start.withHourOfDay(banStartHour).withMinuteOfHour(0)
                }
                val banEndTime = if (start.hourOfDay > banEndHour) {
                    start.plusDays(1).withHourOfDay(banEndHour).withMinuteOfHour(0)
                } else {
                    start.withHourOfDay(banEndHour).withMinuteOfHour(0)
                }
                Pair(banStartTime, banEndTime)
            } else {
                //跨天
                val banStartTime = end.withHourOfDay(banStartHour).withMinuteOfHour(0)
                val banEndTime = end.withHourOfDay(banEndHour).withMinuteOfHour(0)
                Pair(banStartTime, banEndTime)
            }
        } else {
            null
        }
    }

    /**
     * 更新出发时间及文案<<业务>>
     */
    private fun applyStartTime(time: DateTime, type: Int) {
        // The method returns silently until a UI state exists. For TYPE_ADD_INFO, the time
        // argument is ignored and the start is now rounded up to the next 5-minute mark, e.g.
        // 10:05 becomes 10:10 and 10:07 becomes 10:10.
        val state = uiState.value ?: return
        val newTimeText: String = if (type == TYPE_ADD_INFO) {
            //立即出发
            isStartNow = true
            val min = if ((DateTime().minuteOfHour % 5) == 0) 5 else (5 - (DateTime().minuteOfHour % 5))
            val startTime = DateTime().plusMinutes(min)
            // The end is the start plus the wait minutes held in the UI state.
            val endTime = startTime.plusMinutes(state.waitMinutes)
            planStartTimeMillis = startTime.millis
            planEndTimeMillis = endTime.millis
            // A zero wait shows the fixed "尽快出发" text in place of a time range.
            if (waitMinutes == 0) {
                "尽快出发"
            } else {
                val startText = HitchDateUtils.formatDate(startTime.millis.toString())
                var endText = HitchDateUtils.formatDate(endTime.millis.toString())
                // The equality test runs before any trimming. When start and end format to the
                // same text, only the start is shown.
                val isSameText = startText == endText
                // When the end falls on another day, only the last five characters of its text are
                // kept; a text of five characters or fewer becomes empty.
                if (!HitchDateUtils.isSameDay(startTime.millis, endTime.millis)) {
                    endText = if (endText.length - 5 > 0) endText.substring(endText.length - 5, endText.length) else ""
                }
                if (isSameText) "$startText 出发" else "$startText-$endText 出发"
            }
        } else {
            //定时
            isStartNow = false
            val endTime = time.plusMinutes(state.waitMinutes)
            planStartTimeMillis = time.millis
            planEndTimeMillis = endTime.millis
            val startText = HitchDateUtils.formatDate(time.millis.toString())
            var endText = HitchDateUtils.formatDate(endTime.millis.toString())
            val isSameText = startText == endText
            if (!HitchDateUtils.isSameDay(time.millis, endTime.millis)) {
                endText = if (endText.length - 5 > 0) endText.substring(endText.length - 5, endText.length) else ""
            }
            if (isSameText) "$startText 出发" else "$startText-$endText 出发"
        }
        timeDisplayText = newTimeText

        // The first call only records selectedTimeMillis as the baseline and sends no tracking.
        // Since initState does not pass through here, the first applyStartTime after opening
        // counts as the first adjustment.
        if (isFirstAdjust) {
            selectedTimeMillis = planStartTimeMillis
            isFirstAdjust = false
        } else {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_ADJUST_EARLY_TIME,
                "selectedTime" to HitchDateUtils.formatDateTime(time.millis),
                "pop_type" to popType.toString(),
                "dep_city" to departCity,
                "cross_city" to if (isCrossCity) "1" else "2",
                "journey_distance" to journeyDistanceMeters.toString(),
                "time_choose_type" to TIME_CHOOSE_SECOND
            )
        }
        // Only the time text is written here. Subtitle and button state are left as they are,
        // because checkConflict is not called from this method.
        refreshUIState(state.copy(planStartTime = newTimeText))
    }

    /**
     * 更新提示<<业务>>
     */
    private fun updateTip(isError: Boolean, error: Int, errorType: Int) {

        // How errorType is read: 1 means the ban range with a rich subtitle and an arrow, 0 means
        // the ban range in red text, and any other value means a clash with an existing journey.
        // error carries the interval in minutes, and 0 selects the generic clash text.
        var subtitle: CharSequence = ""
        var isSubtitleVisible: Boolean = false
        var isSubtitleRich: Boolean = false
        var buttonType: Int
        if (isError) {
            //校验有错
            if (errorType == 1) {
                // Converts 13 dp to pixels for the rich-text spans.
                val textSize = DeviceUtil.dp2px(getApplication<Application>(), 13f)
                subtitle = RichText.build(
                    listOf(
                        RichText.Content(
                            "${banStartHour()}~${banEndHour()}点不提供顺风车服务，",
                            "#373B3E",
                            textSize
                        ),
                        RichText.Content(
                            "推荐使用示例打车",
                            "#0088FF",
                            textSize,
                            typeface = Typeface.DEFAULT_BOLD
                        )
                    )
                )
                isSubtitleVisible = true
                isSubtitleRich = true
            } else {
                if (errorType == 0) {
                    subtitle = RichText.build(
                        listOf(
                            RichText.Content(
                                "${banStartHour()}~${banEndHour()}点不提供顺风车服务",
                                "#F95151"
                            )
                        )
                    )
                } else {
                    subtitle = if (error != 0) {
                        RichText.build(
                            listOf(
                                RichText.Content(
                                    "相邻${error}分钟内已存在行程，请避开重复时间哦",
                                    "#F95151"
                                )
                            )
                        )
                    } else {
                        RichText.build(
                            listOf(
                                RichText.Content(
                                    "当前时间段已存在行程，请避开重复时间哦",
                                    "#F95151"
                                )
                            )
                        )
                    }
                }
                isSubtitleVisible = false
                isSubtitleRich = false
            }
            // Any error makes the button unclickable. The tracked error_type is 1 for a ban-range
            // error and 2 for a journey clash.
            buttonType = ButtonState.UNCLICKABLE.type
            val errorTip = if (errorType == 0 || errorType == 1) {
                1
            } else {
                2
            }
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_CHOOSE_TIME_ERROR,
                "pop_type" to popType.toString(),
                "error_type" to errorTip.toString()
            )
        } else {
            //无错误
            subtitle = if (morningRushConfig != null && morningRushConfig?.hasMorningRush == true &&
                (earliestStartTime?.minuteOfDay ?: 0) > DateTime(planStartTimeMillis).minuteOfDay
            ) {
                //早高峰
                RichText.build(
                    listOf(
                        RichText.Content(
                            morningRushConfig?.contentText
                                ?: "早高峰时段拥堵，给车主多一点时间，更易被接单哦！",
                            "#999999"
                        )
                    )
                )
            } else if (showRouteDetail) {
                // Distances under 1000 m show "小于1"; otherwise the value is rounded to whole km,
                // e.g. 1499 m gives 1 and 1500 m gives 2.
                val number = if (journeyDistanceMeters < 1000) {
                    "小于1"
                } else {
                    (journeyDistanceMeters / 1000.0).roundToInt().toString()
                }

                // Durations under 60 s show "小于1"; otherwise the value is rounded to whole
                // minutes, e.g. 90 s gives 2.
                val number1 = if (journeyDurationSeconds >= 60) {
                    (journeyDurationSeconds / 60.0).roundToInt().toString()
                } else {
                    "小于1"
                }

                val textSize = DeviceUtil.dp2px(getApplication<Application>(), 13f)
                RichText.build(
                    listOf(
                        RichText.Content(
                            "行程预计",
                            "#999999",
                            textSize
                        ),
                        RichText.Content(
                            number + "公里",
                            "#0098FE",
                            textSize
                        ),
                        RichText.Content(
                            "，耗时",
                            "#999999",
                            textSize
                        ),
                        RichText.Content(
                            number1 + "分钟",
                            "#0098FE",
                            textSize
                        ),
                        RichText.Content(
                            "，请合理预留时间",
                            "#999999",
                            textSize
                        )
                    )
                )
            } else {
                RichText.build(
                    listOf(
                        RichText.Content(
                            "提前预约用车更优惠",
                            "#999999"
                        )
                    )
                )
            }
            isSubtitleVisible = false
            isSubtitleRich = false
            // With no error, the button is always clickable and the subtitle carries no arrow.
            buttonType = ButtonState.CLICKABLE.type
        }
        // The state is refreshed only if one exists; the time text and wait fields are left
        // untouched.
        uiState.value?.let {
            refreshUIState(
                it.copy(
                    subTitle = subtitle,
                    subTitleArrow = isSubtitleVisible,
                    subTitleState = isSubtitleRich,
                    buttonState = buttonType
                )
            )
        }
    }

    /**
     * 数据是否处于区间内<<业务>>
     */
    private fun isInRange(start: DateTime, begin: DateTime, end: DateTime): Boolean {
        // Both ends count as inside, so a time exactly at begin or at end is in range.
        return !start.isAfter(end) && !start.isBefore(begin)
    }

    /**
     * 修改等待时间<<业务>>
     */
    private fun changeWaitTime(delta: Int) {
        // The new wait must stay between 0 and the step-size limit. The limit comes from config,
        // or defaults to 180 for cross-city and 240 otherwise. Changes outside that range are
        // dropped with no state change or tracking, e.g. 170 + 20 with a limit of 180 is ignored.
        val state = uiState.value ?: return
        if (waitMinutes + delta >= 0) {
            val waitingTimeStepSize = timeComponentConfig?.cityPersonalizedConfig?.waitingTimeStepSize ?: (if (isCrossCity) 180 else 240)
            if (waitMinutes + delta <= waitingTimeStepSize) {
                waitMinutes += delta
                val waitText = "愿等" + HitchDateUtils.formatWaitMinutes(waitMinutes)
                // Only the end moves, recomputed from the current planStartTimeMillis; the start
                // stays fixed.
                val endTime = DateTime(planStartTimeMillis).plusMinutes(waitMinutes)
                planEndTimeMillis = endTime.millis
                val startText = HitchDateUtils.formatDate(planStartTimeMillis.toString())
                var endText = HitchDateUtils.formatDate(endTime.millis.toString())
                val isSameText = startText == endText
                if (!HitchDateUtils.isSameDay(planStartTimeMillis, endTime.millis)) {
                    endText = if (endText.length - 5 > 0) endText.substring(endText.length - 5, endText.length) else ""
                }
                var timeText = if (isSameText) "$startText 出发" else "$startText-$endText 出发"
                // "尽快出发" replaces the range only when departing now with zero wait.
                if (waitMinutes == 0 && isStartNow) {
                    timeText = "尽快出发"
                }
                timeDisplayText = timeText
                // The state's own waitMinutes is advanced by the same delta as the field.
                refreshUIState(
                    state.copy(
                        planStartTime = timeText,
                        waitMinutes = state.waitMinutes + delta,
                        waitMinutesString = waitText
                    )
                )
                // Every accepted change starts a new asynchronous conflict check. The tip and
                // button update only when that check reaches updateTip.
                checkConflict()

                // A delta of 0 is tracked as a reduce click.
                if (delta > 0) {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_HITCH_ADD_WAIT_TIME,
                        "pop_type" to popType.toString(),
                        "dep_city" to departCity,
                        "cross_city" to if (isCrossCity) "1" else "2",
                        "journey_distance" to journeyDistanceMeters.toString()
                    )
                } else {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_HITCH_REDUCE_WAIT_TIME,
                        "pop_type" to popType.toString(),
                        "dep_city" to departCity,
                        "cross_city" to if (isCrossCity) "1" else "2",
                        "journey_distance" to journeyDistanceMeters.toString()
                    )
                }
            }
        }
    }

    /**
     * 处理界面操作<<MVI方法>>
     */
    override fun handleAction(action: HitchPaxPublishDateTimeUIAction) {
        // Actions of any other kind are ignored.
        when (action) {
            is HitchPaxPublishDateTimeUIAction.PlanStartTimeUpdate -> {
                applyStartTime(action.time, action.type)
            }
            is HitchPaxPublishDateTimeUIAction.WaitTimeUpdate -> {
                changeWaitTime(action.delta)
            }
            else -> {
            }
        }
    }

    /**
     * 冲突校验<<业务方法>>
     */
    fun checkConflict() {
        // The coroutine runs in viewModelScope, so it is cancelled when the view model is cleared.
        // It reads planStartTimeMillis and planEndTimeMillis when it runs.
        viewModelScope.launch {
            //逻辑1 校验与禁止发单区间是否有冲突
            var isError = false
            // The times are formatted and parsed back, so start and end keep only the precision of
            // that format. The same strings are sent to the repo.
            val startTime = HitchDateUtils.formatDateTime(planStartTimeMillis)
            val endTime = HitchDateUtils.formatDateTime(planEndTimeMillis)
            val start =
                HitchDateUtils.parse(startTime)
            val end =
                HitchDateUtils.parse(endTime)

            val range = limitedRange(start, end)
            val banStartTime = range?.first
            val banEndTime = range?.second

            val needBanFix: Boolean
            if (banStartTime != null && banEndTime != null) {
                //有禁止发单区间
                needBanFix = isInRange(start, banStartTime, banEndTime) || isInRange(end, banStartTime, banEndTime)
                if (needBanFix) {
                    //出发时间或者行程结束 在禁止发单区间内
                    isError = true
                    // errorType 1, the rich variant, is used only for a cross-city journey with
                    // auto adjust on. The early return skips the server check.
                    if (isCrossCity && isAutoAdjust) {
                        updateTip(isError, -1, 1)
                    } else {
                        updateTip(isError, -1, 0)
                    }
                    return@launch
                }
            }

            //逻辑2： 校验与已存在的行程之间的冲突
            //调后台接口校验
            val it = HitchPassengerRepo.checkConflictPaxJourney(
                startTime,
                endTime,
                journeyId
            )
            // If the call fails or returns no data, updateTip is not called, so the subtitle and
            // button keep their previous values.
            val response = if (it.isSuccess) it.data else null
            if (response != null) {
                for (item in response.conflictPaxJourneyList) {
                    val itemStartTime = DateTime(item.startTime).millis //行程开始时间 毫秒
                    val itemEndTime = DateTime(item.endTime).millis //行程结束时间 毫秒
                    val errorInterval =
                        response.interval //不可发单间隔时间 分钟
                    // A journey starting at or after ours clashes if it starts by our end, or
                    // within the interval after our end. With a 30-minute interval and ours at
                    // 10:00–10:20, a 10:45 start clashes because 10:15 is not after 10:20, while a
                    // 10:51 start does not. A journey starting earlier clashes if it ends at or
                    // after our start, or within the interval before it.
                    val conflict = if (itemStartTime >= start.millis) {
                        (itemStartTime <= end.millis || !DateTime(itemStartTime).minusMinutes(
                            errorInterval
                        ).isAfter(end))
                    } else {
                        itemEndTime >= start.millis || !DateTime(itemEndTime).plusMinutes(
                            errorInterval
                        ).isBefore(start)
                    }

                    if (conflict) {
                        //行程时间存在冲突
                        isError = true
                        break
                    }
                }
                // This is called with isError false too, which clears an earlier error. The server
                // interval is passed as the minutes shown in the clash text.
                updateTip(isError, response.interval, 2)
            }
        }
    }

    /**
     * 可选出发时间的起始时间<<业务方法>>
     */
    fun startViewStartTime(): DateTime {
        // The first selectable time is now rounded up to the next 5-minute mark, plus the
        // configured default offset. For example, 14:00 with an offset of 30 gives 14:35.
        val min =
            if ((DateTime().minuteOfHour % 5) != 0) (5 - (DateTime().minuteOfHour % 5)) else 5
        val defaultStartTime = timeComponentConfig?.cityPersonalizedConfig?.defaultStartTime ?: 0
        return DateTime().plusMinutes(min + defaultStartTime)
    }

    /**
     * 可选出发时间的结束时间<<业务方法>>
     */
    fun maxPublishDateTime(): DateTime {
        val days = timeComponentConfig?.cityPersonalizedConfig?.paxPublishMaxDay ?: 15
        // The last selectable time is 23:59:59.999 on the first selectable day plus days-1; the
        // default is 15 days. A configured value of 1 or less keeps it to that same day.
        return startViewStartTime().withTime(23, 59, 59, 999).plusDays((days - 1).coerceAtLeast(0))
    }

    /**
     * 初始状态<<MVI方法>>
     */
    override fun initState(): HitchPaxPublishDateTimeUIState {
        // Built once the caller has set the configs, so morningRushConfig is read as given.
        if (morningRushConfig?.hasMorningRush == true) {
            //早高峰时段，计算最早可选时间
            earliestStartTime = computeStartTime()
        }
        // This uses the same round-up as startViewStartTime, always adding 1 to 5 minutes.
        val min =
            if ((DateTime().minuteOfHour % 5) != 0) (5 - (DateTime().minuteOfHour % 5)) else 5
        val defaultStartTime = timeComponentConfig?.cityPersonalizedConfig?.defaultStartTime ?: 0
        // A zero planStartTimeMillis means none was given, so the start becomes now plus the
        // offset and the round-up. The value stays local, and the planStartTimeMillis field keeps
        // the caller's value.
        var planStartTime = if (planStartTimeMillis == 0L) DateTime().plusMinutes(defaultStartTime + min).millis else planStartTimeMillis
        // Departing now overrides any given start and skips the default offset.
        planStartTime = if (isStartNow) DateTime().plusMinutes(min).millis else planStartTime
        val waitingTimeStepSize = timeComponentConfig?.cityPersonalizedConfig?.waitingTimeStepSize ?: (if (isCrossCity) 180 else 240)
        // The wait is capped at the same limit that changeWaitTime enforces.
        if (waitMinutes > waitingTimeStepSize) {//愿等时间不超过配置上限
            waitMinutes = waitingTimeStepSize
        }
        // A negative wait shows the zero-minute text, but the waitMinutes field itself is not
        // changed.
        val waitText =
            if (waitMinutes >= 0) "愿等" + HitchDateUtils.formatWaitMinutes(
                waitMinutes
            ) else "愿等0分钟"
        val planEndTime = DateTime(planStartTime).plusMinutes(waitMinutes)
        val timeText = if (isStartNow && waitMinutes == 0) {
            "尽快出发"
        } else {
            val startText = HitchDateUtils.formatDate(planStartTime.toString())
            var endText = HitchDateUtils.formatDate(planEndTime.millis.toString())
            val isSameText = startText == endText
            if (!HitchDateUtils.isSameDay(planStartTime, planEndTime.millis)) {
                endText = if (endText.length - 5 > 0) endText.substring(endText.length - 5, endText.length) else ""
            }
            if (isSameText) "$startText 出发" else "$startText-$endText 出发"
        }
        timeDisplayText = timeText
        // The fixed title is used unless the config supplies a non-empty mainTitle.
        var title = "请选择出发时间"
        timeComponentConfig?.mainTitle?.let {
            if (it.isNotEmpty()) {
                title = it
            }
        }
        // earliestPlanStartTime holds the start millis and latestPlanStartTime holds start plus
        // wait. The subtitle starts as the default promo text, and no conflict check is run here.
        return HitchPaxPublishDateTimeUIState(
            title = title,
            subTitle = "提前预约用车更优惠",
            subTitleArrow = false,
            subTitleState = false,
            earliestPlanStartTime = planStartTime,
            latestPlanStartTime = planEndTime.millis,
            planStartTime = timeText,
            waitMinutes = waitMinutes,
            waitMinutesString = waitText,
            buttonState = 0,
            buttonTitle = "确认出发时间"
        )
    }
}
