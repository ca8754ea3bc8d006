/*
 * Prompts the user to turn on location services when GPS is off, and skips otherwise. The dialog
 * cannot be closed by the back key or an outside touch, so it is meant to close through one of its
 * two buttons. Each button sets isOpenSettings before dismissing, which keeps the dismiss listener
 * silent and lets the button report its own outcome.
 */
package com.cytavel.homepage.dialog.handler

import android.content.Context
import android.content.Intent
import android.provider.Settings

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.jingyao.freight.R

/**
 * 定位服务开关弹窗 Handler
 */
class LocationServiceDialogHandler : IHomeDialogHandler {
    
    /**
     * Either button sets this to true, so the dismiss listener does not report a second dismissal
     * on top of the button's own callback.
     */
    private var isOpenSettings = false
    
    override fun intercept(
        context: Context,
        data: Any?,
        callback: IHomeDialogCallback
    ) {
        if (!SystemUtils.isGpsEnabled(context)) {
            showLocationDialog(context, callback)
        } else {
            callback.onSkip("gps已打开")
        }
    }
    
    private fun showLocationDialog(context: Context, callback: IHomeDialogCallback) {
        val builder = HMUIDialogHelper.Builder02(context)
        val dialogBuilder = builder.setTitle(context.getString(R.string.homepage_str_location_service_closed))
            .setMessage(context.getString(R.string.homepage_str_please_open_gps))
        dialogBuilder.addButton(
            IDialogContentProvider.ButtonParams().apply {
                setText(context.getString(R.string.homepage_cancel))
                setStyle(1)
                // Cancel path: the button closes the dialog and reports onDismiss directly.
                setOnClickListener { view ->
                    isOpenSettings = true
                    HMUIDialogHelper.dismiss(view)
                    callback.onDismiss()
                }
            }
        )
        dialogBuilder.addButton(
            IDialogContentProvider.ButtonParams().apply {
                setText(context.getString(R.string.homepage_str_go_to_setting))
                setStyle(0)
                // Settings path: the button opens the system location settings and reports
                // onInterrupt instead of onDismiss. If the settings screen fails to start, the
                // error is only logged and onInterrupt is still called.
                setOnClickListener { view ->
                    isOpenSettings = true
                    HMUIDialogHelper.dismiss(view)
                    try {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        HiLogger.e("open location setting error!, ${e.message}")
                    }
                    callback.onInterrupt()
                }
            }
        )
        
        val locationDialog = dialogBuilder.build()
        locationDialog.setCanceledOnTouchOutside(false)
        locationDialog.setCancelable(false)
        // Reports onDismiss only when the dialog closed without either button having set the flag.
        locationDialog.setOnDismissListener {
            if (!isOpenSettings) {
                callback.onDismiss()
            }
        }
        locationDialog.show()
        callback.onShow()
    }
}
