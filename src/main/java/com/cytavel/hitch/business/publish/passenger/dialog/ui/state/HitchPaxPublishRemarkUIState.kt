package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

import com.cytavel.mvi.core.UIState

/** The remark dialog: its title, subtitle, remark groups and button. */
data class HitchPaxPublishRemarkUIState(
    val title: String,
    val desc: String,
    val remarksList: List<RemarkModel>,
    val leftButtonText: String = "确认"
) : UIState {
    val textTitle: String get() = title
    val textSubTitle: String get() = desc
    val textTitleBottom: String get() = leftButtonText
    val remarks: List<RemarkModel> get() = remarksList
}
