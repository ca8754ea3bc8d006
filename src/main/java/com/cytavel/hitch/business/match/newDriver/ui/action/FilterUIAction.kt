package com.cytavel.hitch.business.match.newDriver.ui.action

import com.cytavel.mvi.core.UIAction

/** Actions of the filter card. */
sealed class FilterUIAction : UIAction
