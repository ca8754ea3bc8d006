/*
 * Shows a caller-supplied view as the body of an alert dialog. The Builder records the view in the
 * nested AlertParams, and build() hands those params to a new provider. That provider's
 * createContentView reads them back through alertParams and wraps the view in a vertical
 * LinearLayout.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

open class AlertDialogContentViewProvider : BaseTopicAndButtonAlertDialogProvider() {

    private val alertParams: AlertParams
        get() = params as AlertParams

    override fun createContentView(context: Context): View? {
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        val contentView = alertParams.contentView
        // The view is added directly to the wrapper at full width and its own height, so it must
        // not already have a parent.
        view.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var contentView: View? = null
    }


    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams {
            return AlertParams()
        }

        /**
         * Style is fixed to 0 for every builder of this dialog before any setter runs.
         */
        init {
            style = 0
        }

        /**
         * The cast succeeds because createAlertParams above returns this file's AlertParams.
         */
        fun setContentView(contentView: View): AlertDialogContentViewProvider.Builder {
            (params as AlertParams).contentView = contentView
            return this
        }

        override fun build(): HMUIAlertDialog {
            val dialog = HMUIAlertDialog(context, AlertDialogContentViewProvider().apply { setParams(this@Builder.params) })
            return dialog
        }

    }

}
