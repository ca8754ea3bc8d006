/*
 * Holds the state of the departure-time dialog as one immutable value: title and subtitle text
 * with the subtitle's arrow and clickable flags, the earliest and latest allowed start times, the
 * chosen start time, the wait minutes with their label, and the confirm button's text, state and
 * add-button flag.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

import com.cytavel.mvi.core.UIState
import org.joda.time.DateTime

/**
 * As a data class, each update is made with copy(); chooseTime stays null until a time is chosen,
 * and both Long bounds start at 0.
 */
data class HitchPaxPublishDateTimeUIState(val title: String = "请选择出发时间",
                                          val subTitle: CharSequence = "",
                                          // 有subTitle的箭头显示&&可点击态
                                          val subTitleState: Boolean = false,
                                          val subTitleArrow: Boolean = false,
                                          // 最早时间
                                          val earliestPlanStartTime: Long = 0,
                                          // 最晚时间
                                          val latestPlanStartTime: Long = 0,
                                          val planStartTime: String = "",
                                          val chooseTime: DateTime? = null,
                                          val waitMinutes: Int = 0,
                                          val waitMinutesString: String = "愿等xx分钟",
                                          val addButtonIsClick: Boolean = true,
                                          // 默认不可点击
                                          val buttonState: Int = 1,
                                          val buttonTitle: String = "确认出发时间"
) : UIState
