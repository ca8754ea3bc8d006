package com.cytavel.hitch.business.match.newDriver.model.uistate

import com.cytavel.mvi.core.UIState

/** The order info card keeps no state of its own: it reacts to single events. */
object OrderInfoState : UIState
