/*
 * Shows a disaster-period notice on the home page from parsed DisasterRecoveryInfo, and limits how
 * often it appears for each guid unless the info lifts that limit. intercept parses the data and
 * checks the count. showDialog then gets the dialog from createDialog and wires it to the
 * callback. Show counts live only in this handler's map, so they last as long as the handler
 * instance.
 */
package com.cytavel.homepage.dialog.handler

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.TextView

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.routerprotocol.service.homepage.homedialog.DataParseUtil
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsDialogHelper
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryInfo
import com.jingyao.freight.R

/**
 * 灾中弹窗handler
 */
class DisasterHandler : IHomeDialogHandler {
    
    companion object {
        private const val DIALOG_COUNT_KEY = "hello_exception_dialog_number"
    }
    
    /**
     * Keys are DIALOG_COUNT_KEY followed by the guid, and values are how many times intercept has
     * reached the show path for that guid.
     */
    private val dialogCounts = HashMap<String, Int>()
    
    /**
     * A null guid always reads as 0 and setDialogCount ignores it, so info without a guid is never
     * counted up.
     */
    private fun getDialogCount(guid: String?): Int {
        if (guid == null) return 0
        return dialogCounts[DIALOG_COUNT_KEY + guid] ?: 0
    }
    
    private fun setDialogCount(guid: String?, count: Int) {
        if (guid == null) return
        dialogCounts[DIALOG_COUNT_KEY + guid] = count
    }
    
    override fun intercept(
        context: Context,
        data: Any?,
        callback: IHomeDialogCallback
    ) {
        val info = DataParseUtil.parseData(data, DisasterRecoveryInfo::class.java)
        // Data that is missing or cannot be parsed ends here with onSkip, and nothing is shown.
        if (info == null) {
            callback.onSkip("数据为空")
            return
        }
        
        // 检查弹出次数限制
        if (info.ejectWindowsNolimit) {
            showDialog(context, info, callback)
        } else {
            // Example: with numberOfWindows 2, the first two calls for a guid read counts 0 and 1
            // and show the dialog, and the third reads 2 and skips.
            val count = getDialogCount(info.guid)
            if (count >= info.numberOfWindows) {
                callback.onSkip("超出弹出次数")
            } else {
                showDialog(context, info, callback)
                setDialogCount(info.guid, count + 1)
            }
        }
    }
    
    private fun showDialog(context: Context, info: DisasterRecoveryInfo, callback: IHomeDialogCallback) {
        val title = EmptyUtils.checkString(info.title)
        val content = EmptyUtils.checkString(info.text)
        
        // The dismiss listener is attached before show, so every close, including the button's
        // dismiss, reaches callback.onDismiss, and onShow is reported right after show.
        val dialog = createDialog(context, title, content)
        if (dialog != null) {
            dialog.setOnDismissListener {
                callback.onDismiss()
            }
            dialog.show()
            callback.onShow()
        } else {
            callback.onSkip("数据为空")
        }
    }
    
    private fun createDialog(context: Context, title: String, content: String): Dialog? {
        // The dialog builder is given an Activity here, and any other Context yields null, which
        // showDialog reports as a skip.
        return if (context is Activity) {
            val dialog = EasyBikeDialog.Builder(context)
                .setCustomView(
                    ExceptionTipsDialogHelper(context).createContentView(title, content)
                )
                .create()
            
            // btnTv is looked up in the created dialog. Clicking it records the click event and
            // then dismisses, which fires the listener set in showDialog.
            dialog.findViewById<TextView>(R.id.btnTv).setOnClickListener {
                UbtUtil.addPlatformClickBtn(
                    "APP_全局灾中提示弹窗",
                    "APP_知道了",
                    null
                )
                dialog.dismiss()
            }
            
            dialog
        } else {
            null
        }
    }
}
