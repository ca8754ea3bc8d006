/*
 * Shows a protocol-change dialog that asks the user to agree to updated terms, and sends the
 * agreement to the server. intercept parses ProtocolChangeInfo and reports onShow once
 * showProtocolDialog has built and shown the dialog. The dialog cannot be cancelled. The disagree
 * button only shows a toast and leaves the dialog open. The agree button sends the confirmation,
 * and its success handler dismisses the dialog if it is still showing, which in turn reaches
 * callback.onDismiss.
 */
package com.cytavel.homepage.dialog.handler

import android.app.Dialog
import android.content.Context

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.model.ProtocolChangeInfo
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.routerprotocol.service.homepage.homedialog.DataParseUtil
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.userprotocol.ProtocolService
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 协议变更弹窗 Handler
 */
class ProtocolChangeHandler : IHomeDialogHandler {
    
    override fun intercept(
        context: Context,
        data: Any?,
        callback: IHomeDialogCallback
    ) {
        val info = DataParseUtil.parseData(data, ProtocolChangeInfo::class.java)
        // Data that cannot be parsed skips the dialog, and onShow is never called.
        if (info == null) {
            callback.onSkip("数据为空")
            return
        }
        
        showProtocolDialog(context, info, callback)
        callback.onShow()
    }
    
    private fun showProtocolDialog(
        context: Context,
        info: ProtocolChangeInfo,
        callback: IHomeDialogCallback
    ) {
        val builder = HMUIDialogHelper.Builder05(context)
        // Tapping the link text opens protocolUrl through WebStarter. This handler does not close
        // the dialog on that tap.
        val dialogBuilder = builder.setMessage(info.signDescribe)
            .setTitle(context.getString(R.string.app_user_protocol_title))
            .setLinkText(
                context.getString(R.string.app_user_protocol_read),
                info.updateAgreementName
            ) { view ->
                WebStarter.with(context)
                    .setUrl(info.protocolUrl)
                    .start()
            }
        dialogBuilder.addButton(
            IDialogContentProvider.ButtonParams().apply {
                setText(context.getString(R.string.app_user_protocol_disagree))
                setStyle(1)
                // Auto-dismiss is turned off, so tapping disagree leaves the dialog on screen and
                // the user only sees the toast.
                setAutoDismiss(false)
                setOnClickListener { view ->
                    HMUIToast.toast(context, context.getString(R.string.app_user_protocol_disagree_toast))
                }
            }
        )
        dialogBuilder.addButton(
            IDialogContentProvider.ButtonParams().apply {
                setText(context.getString(R.string.app_user_protocol_agree))
                setStyle(0)
                // The dialog is found from the clicked view and passed to the request, so the
                // success handler can close the right dialog later.
                setOnClickListener { view ->
                    requestProtocolConfirmInfo(
                        info.protocolGuid,
                        info.startTime,
                        HMUIDialogHelper.findDialog(view)
                    )
                }
            }
        )
        
        val protocolDialog = dialogBuilder.build()
        protocolDialog.setCanceledOnTouchOutside(false)
        protocolDialog.setCancelable(false)
        protocolDialog.show()
        // This listener is attached after show, and it reports any later dismissal, including the
        // one from the success handler, as callback.onDismiss.
        protocolDialog.setOnDismissListener {
            callback.onDismiss()
        }
    }
    
    private fun requestProtocolConfirmInfo(
        protocolGuid: String,
        startTime: String,
        dialog: Dialog
    ) {
        // Results are observed on the main thread because the success handler touches the dialog.
        // Only onApiSuccess is overridden, so this class does nothing to the dialog when the
        // request fails.
        UserNetClient.createService(ProtocolService::class.java)
            .confirmProtocol(ProtocolConfirmAction(protocolGuid, startTime))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<Any>() {
                override fun onApiSuccess(data: Any?) {
                    super.onApiSuccess(data)
                    // The isShowing check keeps the handler from dismissing a dialog that has
                    // already closed.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            })
    }
}
