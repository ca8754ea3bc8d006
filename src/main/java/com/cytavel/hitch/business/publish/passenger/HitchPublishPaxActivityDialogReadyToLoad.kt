package com.cytavel.hitch.business.publish.passenger

import android.content.DialogInterface
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction

/**
 * Shows the loaded activity-center dialog and refreshes the price once it is dismissed.
 */
internal fun dialogReadyToLoad(dialog: OperationDialog, activity: HitchPublishPaxActivity) {
    dialog.getActionDialog()?.show(activity)
    // The listener is attached after show(); every dismiss refreshes the price and clears the
    // back-press flag. Nothing runs if actionDialog is null.
    dialog.getActionDialog()?.setOnDismissListener { di ->
        activity.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.RefreshPriceAgg)
        activity.setBackHandled(backHandled = false)
    }
}
