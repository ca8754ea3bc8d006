/*
 * A sealed set of UIAction inputs: a tracking request with an optional key, a click with an
 * optional jump URL and toast, a jump to settings, and a dialog to show.
 */
package com.cytavel.freight.my.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

sealed class FreightMineUIAction : UIAction {

    data class UbtUIAction(val trackKey: String? = null,val ubtType: Int) : FreightMineUIAction()

    data class ClickUIAction(val jumpUrl: String? = null,val toast:String? = null) : FreightMineUIAction()

    object JumpSettingUIAction : FreightMineUIAction()

    data class ShowDialogAction(val content: ErrorDialogData? = null) : FreightMineUIAction()

}
