/*
 * A stateless selector that returns the travelers text from a passenger publish UI state as a
 * CharSequence.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

private object TravelersTextReader : Function1<HitchPublishPaxUIState, CharSequence> {
    override fun invoke(state: HitchPublishPaxUIState): CharSequence {
        return state.travelersText
    }
}
