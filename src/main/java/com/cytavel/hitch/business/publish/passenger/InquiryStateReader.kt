/*
 * A stateless selector that returns the integer inquiry state held in a passenger publish UI
 * state.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

private object InquiryStateReader : Function1<HitchPublishPaxUIState, Int> {
    override fun invoke(state: HitchPublishPaxUIState): Int {
        return state.inquiryState
    }
}
