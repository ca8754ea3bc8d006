/*
 * A property reference to the UI state's otherSkuList, kept for reuse.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

internal val otherSkuListProperty = HitchPublishPaxUIState::otherSkuList
