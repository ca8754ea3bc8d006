/*
 * Gives a spotlight handler a way to pass its parsed popup data, possibly null, and the dialog
 * callback back to the container.
 */
package com.cytavel.homepage.compose.presenter.spotlight

import com.cytavel.homepage.model.PopupWindowData
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback

interface ISpotLightContainer {
    fun onDataReady(spotHandler: SpotLightHandler, data: PopupWindowData?, callback: IHomeDialogCallback)
}
