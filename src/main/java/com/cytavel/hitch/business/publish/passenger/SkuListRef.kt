/*
 * Reads skuList from the UI state through a receiver lambda typed List<*>.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

private val skuListRef: HitchPublishPaxUIState.() -> List<*> = HitchPublishPaxUIState::skuList
