package com.cytavel.transitcode.utils

import android.app.Activity
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.jingyao.freight.R

/**
 * Told once to a user who came to the ride code through an advert: where the ride code's entry is in the app.
 */
object TransitEntryPromptDialog {

    fun show(activity: Activity) {
        if (activity.isFinishing) return
        HMUIDialogHelper.Builder02(activity)
            .setTitle(activity.getString(R.string.transit_entry_prompt_title))
            .setMessage(activity.getString(R.string.transit_entry_prompt_message))
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText(activity.getText(R.string.transit_dialog_i_know))
            })
            .build()
            .show()
    }
}
