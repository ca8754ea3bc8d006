package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

/** Whether the date-time dialog's confirm button can be pressed. */
enum class ButtonState(val type: Int) {
    CLICKABLE(1),
    UNCLICKABLE(0)
}
