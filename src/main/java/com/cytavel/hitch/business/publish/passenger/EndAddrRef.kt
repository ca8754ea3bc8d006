/*
 * Exposes the UI state's end address as a receiver lambda; the result may be null.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

private val endAddrRef: HitchPublishPaxUIState.() -> HitchRouteAddress? = HitchPublishPaxUIState::endAddr
