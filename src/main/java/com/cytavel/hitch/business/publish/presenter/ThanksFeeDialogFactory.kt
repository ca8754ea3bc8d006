/*
 * Creates a new ThanksFeeDialog for the held context on every call, and nothing is cached between
 * calls.
 */
package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import com.cytavel.hitch.business.publish.view.ThanksFeeDialog

internal class ThanksFeeDialogFactory(private val context: Context) : () -> ThanksFeeDialog {
    override fun invoke(): ThanksFeeDialog {
        return ThanksFeeDialog(context)
    }
}
