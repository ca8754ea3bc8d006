/*
 * Lists the user actions the freight main page can send to its view model.
 */
package com.cytavel.freight.ui.main.ui.action

import com.cytavel.mvi.core.UIAction

sealed class FreightMainUIAction : UIAction {

    object Refresh : FreightMainUIAction()

}
