/*
 * A stateless selector that reads from a passenger publish UI state whether the publish button is
 * enabled.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

private object PublishButtonEnabledReader : Function1<HitchPublishPaxUIState, Boolean> {
    override fun invoke(state: HitchPublishPaxUIState): Boolean {
        return state.publishButtonEnabled
    }

}
