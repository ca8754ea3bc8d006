package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

/** Whether the date-time dialog's confirm button can be pressed (the state's default 1 is not). */
enum class ButtonState(val type: Int) {
    CLICKABLE(0),
    UNCLICKABLE(1)
}
