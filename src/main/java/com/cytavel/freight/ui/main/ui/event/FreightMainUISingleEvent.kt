/*
 * Defines one-shot events for the freight main page, consumed once each.
 */
package com.cytavel.freight.ui.main.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class FreightMainUISingleEvent : UISingleEvent {

    object LoginEvent : FreightMainUISingleEvent()

}
