/*
 * Declares the one remark-dialog action, carrying an item's content and title, checked by default.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchPaxPublishRemarkUIAction : UIAction {

    data class ChooseItemUpdate(
        val content: String,
        val title: String,
        val checked: Boolean = true
    ) : HitchPaxPublishRemarkUIAction()

}
