package com.cytavel.hitch.business.match.newDriver.model.uistate

import com.cytavel.mvi.core.UIState

/** The filter card keeps no state of its own. */
object FilterState : UIState
