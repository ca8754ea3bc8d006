package com.cytavel.hitch.business.match.newDriver.model.uistate

import com.cytavel.mvi.core.UIState

/** The bottom notice card keeps no state of its own. */
object BottomNoticeState : UIState
