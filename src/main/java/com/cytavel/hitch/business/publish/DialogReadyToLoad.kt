/*
 * Shows an operation dialog's action dialog. Any later dismissal re-estimates the price and clears
 * the back-press flag.
 */
package com.cytavel.hitch.business.publish

import android.content.DialogInterface
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog

internal fun showDialogReadyToLoad(
    dialog: OperationDialog,
    activity: HitchPublishPassengerMainActivity
){
    dialog.getActionDialog()?.show(activity)
    // Each safe call is skipped when getActionDialog() returns null.
    dialog.getActionDialog()?.setOnDismissListener { di ->
        onAdDialogDismissed(activity,di)
    }
}

private fun onAdDialogDismissed(
    activity: HitchPublishPassengerMainActivity,
    di: DialogInterface
) {
  // There is no refresh check here, unlike the advert listeners, so every dismissal re-estimates
  // the price.
  activity.presenterOf().valuatePrice()
  activity.setBackPressHandled(false)
}
