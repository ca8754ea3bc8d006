/*
 * Reads the same remarks field as RemarksReader and returns the state's remarks set directly,
 * typed as Set<*>.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

private object RemarksSetReader : Function1<HitchPublishPaxUIState, Set<*>> {
    override fun invoke(state: HitchPublishPaxUIState): Set<*> {
        return state.remarks
    }
}
