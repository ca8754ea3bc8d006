package com.cytavel.hitch.business.publish.passenger.dialog.ui.action

import com.cytavel.mvi.core.UIAction
import org.joda.time.DateTime

/** What the passenger does in the departure time dialog. */
sealed class HitchPaxPublishDateTimeUIAction : UIAction {

    /** A departure time was picked; [type] 1 is "leave as soon as possible", 0 a set time. */
    data class PlanStartTimeUpdate(val time: DateTime, val type: Int) : HitchPaxPublishDateTimeUIAction()

    /** The time the passenger is willing to wait changes by [adjustment] minutes. */
    data class WaitTimeUpdate(val adjustment: Int) : HitchPaxPublishDateTimeUIAction() {
        val delta: Int get() = adjustment
    }
}
