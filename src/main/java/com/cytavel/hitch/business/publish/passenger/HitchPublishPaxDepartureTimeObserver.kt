/*
 * Sends tracking events for the departure time chooser, tied to the lifecycle of the owner it is
 * added to. Both events use the trackParams of the ShowTimeDialog event.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class HitchPublishPaxDepartureTimeObserver(private val event: HitchPublishPaxUISingleEvent.ShowTimeDialog) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG, event.trackParams)
    }

    /**
     * Fires only when the owner is destroyed, so this page-out event pairs with the page event
     * sent in onCreate.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG, event.trackParams)
    }
}
