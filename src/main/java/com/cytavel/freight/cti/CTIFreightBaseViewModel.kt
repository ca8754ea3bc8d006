/*
 * Base for freight page view models that reuses the CTI view model with its state, action and
 * event types and reports the business type "freight".
 */
package com.cytavel.freight.cti

import android.app.Application
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import com.teldatro.cti.pagestate.CTIViewModel

abstract class CTIFreightBaseViewModel<S : UIState,A : UIAction,E : UISingleEvent> (application: Application) : CTIViewModel<S,A,E>(application) {
    override fun bizType(): String {
        return "freight"
    }
}
