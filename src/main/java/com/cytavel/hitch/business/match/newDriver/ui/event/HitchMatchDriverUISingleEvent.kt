package com.cytavel.hitch.business.match.newDriver.ui.event

import com.cytavel.mvi.core.UISingleEvent

/** What the new driver matching page does once. */
sealed class HitchMatchDriverUISingleEvent : UISingleEvent {
    /** The driver may not take orders yet: explain why. */
    object ShowNoticeDialog : HitchMatchDriverUISingleEvent()
}
