/*
 * Builds and shows the app's standard dialogs through the shared HMUI dialog library. Each show
 * method chains a builder (Builder04 or Builder06) with title, message, icon and buttons, then
 * calls build() and show() straight away. Button clicks are routed through small private handlers
 * that run the caller's optional callback, so a null callback leaves a click-only button.
 * createLoadingDialog returns its dialog unshown, so the caller decides when to show and dismiss
 * it.
 */
package com.cytavel.transitcode.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.jingyao.freight.R

object HMDialogUtils {
    /**
     * 创建加载弹窗
     */
    fun createLoadingDialog(
        context: Context,
        text: String? = null,
        canceledOnTouchOutside: Boolean? = null,
        cancelable: Boolean? = null,
    ): HMUILoadingDialog {
        val builder = HMUILoadingDialog.Builder(context)
        // Null and empty text both fall back to the default loading message.
        if (text.isNullOrEmpty()) {
            builder.setMessage("加载中")
        } else {
            builder.setMessage(text)
        }
        val dialog = builder.create()
        // A null flag means the default, so the dialog can be dismissed by touching outside it or
        // pressing back unless the caller passes false.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside ?: true)
        dialog.setCancelable(cancelable ?: true)
        return dialog
    }

    /**
     * Opens the system location settings screen; a failure to start the activity is logged and not
     * rethrown, so the dialog click never crashes.
     */
    private fun openLocationSettings(context: Context, view: View) {
        try {
            val settings = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            context.startActivity(settings)
        } catch (ex: Exception) {
            Logger.error("open location setting error!", ex)
        }
    }

    /**
     * Offers to send the user to location settings: one button only closes the dialog, the other
     * opens the settings screen.
     */
    fun showLocationSettingDialog(context: Context) {
        HMUIDialogHelper.Builder04(context)
            .setTitle(context.getString(R.string.transit_dialog_access_location))
            .addButton(IDialogContentProvider.ButtonParams().apply {
                // Style 1 is used here and on every other dismiss-only or secondary button in this
                // object, while single-button dialogs use style 0.
                setStyle(1)
                setText(context.getText(R.string.transit_dialog_not_open))
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText(context.getText(R.string.transit_dialog_go_setting))

                setOnClickListener {
                    openLocationSettings(context, it)
                }
            })
            .build()
            .show()
    }

    /**
     * 显示确认弹窗
     */
    fun showConfirmDialog(
        context: Context,
        title: String,
        action: (() -> Unit)? = null,
    ) {
        // Two-button confirmation: the cancel button has no listener, and only the confirm button
        // runs action.
        HMUIDialogHelper.Builder04(context)
            .setTitle(title)
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setStyle(1)
                setText(context.getText(R.string.transit_main_more_dialog_cancel))
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText(context.getText(R.string.transit_dialog_confirm))
                setOnClickListener { onConfirmClick(action, it) }
            })
            .build()
            .show()
    }


    /**
     * This and the four handlers below run the given callback when it is non-null and otherwise do
     * nothing.
     */
    private fun onCloseClick(action: (() -> Unit)?, view: View) {
        action?.invoke()
    }

    private fun onThinkClick(action: (() -> Unit)?, view: View) {
        action?.invoke()
    }

    private fun onKnowClick(action: (() -> Unit)?, view: View) {
        action?.invoke()
    }

    private fun onConfirmClick(action: (() -> Unit)?, view: View) {
        action?.invoke()
    }

    private fun onAlipayKnowClick(action: (() -> Unit)?, view: View) {
        action?.invoke()
    }

    fun showAuthClosedDialog(context: Context, action: (() -> Unit)? = null) {
        // The icon lookup uses !!, so a missing drawable throws instead of showing a dialog
        // without an icon.
        HMUIDialogHelper.Builder06(context)
            .setTitle(context.resources.getString(R.string.transit_dialog_auth_closed_desc))
            .setMessage(context.resources.getString(R.string.transit_dialog_auth_closed_result))
            .setIcon(
                ResourcesCompat.getDrawable(context.resources,
                R.drawable.transit_icon_dialog_success, context.theme)!!
            )
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setStyle(0)
                setText(context.getText(R.string.transit_dialog_i_know))
                setOnClickListener { onKnowClick(action, it) }
            })
            .build()
            .show()
    }

    /**
     * The two callbacks are independent, so the caller can react separately to closing
     * authorization or to choosing to think it over.
     */
    fun showCloseAuthDialog(
        context: Context,
        closeAction: (() -> Unit)? = null,
        thinkAction: (() -> Unit)? = null,
    ) {
        HMUIDialogHelper.Builder06(context)
            .setTitle(context.resources.getString(R.string.transit_dialog_config_close_auth))
            .setMessage(context.resources.getString(R.string.transit_dialog_auth_close_desc))
            .setIcon(
                ResourcesCompat.getDrawable(context.resources,
                R.drawable.transit_icon_dialog_warn, context.theme)!!
            )
            .addButton(IDialogContentProvider.ButtonParams().apply {
                // The close button gets the secondary style, which leaves the think-it-over button
                // as the primary choice.
                setStyle(1)
                setText(context.getText(R.string.transit_dialog_config_close))
                setOnClickListener { onCloseClick(closeAction, it) }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText(context.getText(R.string.transit_dialog_think))
                setOnClickListener { onThinkClick(thinkAction, it) }
            })
            .build()
            .show()
    }

    /**
     * Unlike the other Builder06 dialogs, only the message and the icon are set, with no title.
     */
    fun showAlipayWarnDialog(context: Context, action: (() -> Unit)? = null) {
        HMUIDialogHelper.Builder06(context)
            .setMessage(context.resources.getString(R.string.transit_dialog_alipay_warn))
            .setIcon(
                ResourcesCompat.getDrawable(context.resources,
                    R.drawable.transit_icon_dialog_warn, context.theme)!!
            )
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setStyle(0)
                setText(context.getText(R.string.transit_dialog_i_know))
                // The single acknowledge button runs action when the user dismisses the warning.
                setOnClickListener { onAlipayKnowClick(action, it) }
            })
            .build()
            .show()
    }
}
