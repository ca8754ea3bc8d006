/*
 * Shows a non-cancelable two-button dialog that invites the user to enable balance-payment
 * signing, and starts signing through HelloAllPay when the primary button is pressed.
 * showSignDialog builds the dialog and fills its content text view with styled text that
 * parseContentText builds from a JSON list of text segments, then shows it. Pressing the primary
 * button dismisses the dialog and calls reallyStartSign, which reports the result through the
 * caller's success and failure lambdas, then fires onGoSignClick.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.entity.BalanceSignContentTextModel
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.allpay.utils.SpannableString.SpannableStringUtil
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.jingyao.freight.R

/**
 * 余额支付签约 Helper
 * 解析签约弹窗状态文案
 */
class BalanceSignHelper(
    var context: Activity
) {
    /**
     * Each non-blank segment is appended in list order, and setForegroundColor and setBold are
     * called right after it when it has a color or the bold flag. For example,
     * [{text:"A",color:"#FF0000"},{text:"B",bold:true}] appends "A" with a red color call and then
     * "B" with a bold call. A null or empty list gives empty text. Any exception, such as a color
     * string that Color.parseColor rejects, ends the loop, and the text built up to that point is
     * returned.
     */
    private fun parseContentText(jsonText: String) : SpannableStringBuilder {
        val ssUtil = SpannableStringUtil.getBuilder("")
        try {
           val balanceSignContentTextList= JsonUtils.fromJsonList(jsonText, BalanceSignContentTextModel::class.java)
            if (balanceSignContentTextList != null && balanceSignContentTextList.isNotEmpty()){
                for (content in balanceSignContentTextList) {
                    if (content.text.isNullOrBlank()){
                        continue
                    }
                    ssUtil.append(content.text!!)
                    if (!content.color.isNullOrBlank()) {
                        ssUtil.setForegroundColor(Color.parseColor(content.color))
                    }
                    if (content.bold) {
                        ssUtil.setBold()
                    }
                }
            }

        }
        catch (e:Exception) {

        }

        return ssUtil.create()
    }

    /**
     * Wraps the listener-based HelloAllPay.balanceSign call in the two lambdas. A null failure
     * description is passed on as an empty string, so onFail always receives a non-null String.
     */
    private fun reallyStartSign (
        actionOrigin: String,
        onSuccess: () -> Unit,
        onFail: (errorCode: Int, errorDesc: String) -> Unit) {
        HelloAllPay.balanceSign(context, actionOrigin, object : OnSignResultListener {
            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onFail(errorCode: Int, errorDesc: String?) {
                onFail.invoke(errorCode, errorDesc ?: "")
            }
        })
    }

    /**
     * 显示签约弹窗
     * @param actionOrigin 签约来源 标识当前页面集合收银台 actionOrigin 用于区分
     * @param contentText 余额签约dialog文案 json格式
     * @param title 签约弹窗标题
     * @param onSuccess 余额签约成功回调
     * @param onFailed 余额签约失败回调
     * @param onGoSignClick 弹窗点击现在开通回调
     */
    fun showSignDialog(actionOrigin: String, contentText: String, title: String?,
                       onSuccess: () -> Unit,
                       onFailed: (errorCode: Int, errorDesc: String) -> Unit,
                       onGoSignClick: () -> Unit) {
        // title 没传时使用默认标题
        var dialogTitle = title
        if (TextUtils.isEmpty(title)) {
            dialogTitle = context.getString(R.string.all_pay_balance_sign_title)
        }

        val dialogBuilder = HMUIDialogHelper.Builder02(context).apply {
            // The fallback above replaces a null or empty title with the default string, so
            // dialogTitle is non-null here.
            setTitle(dialogTitle!!)
            setMessage(context.getString(R.string.all_pay_balance_sign_title))
            setCancelable(false)
            addButton(IDialogContentProvider.ButtonParams().apply {
                setText(context.getString(R.string.all_pay_cancel))
                setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY)
                setOnClickListener { HMUIDialogHelper.dismiss(it) }
            })
            addButton(IDialogContentProvider.ButtonParams().apply {
                setText(context.getString(R.string.all_pay_go_to_sign))
                setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY)
                // The dialog is dismissed first and signing is started next. onGoSignClick is
                // called right after reallyStartSign, not from its success or failure callbacks.
                setOnClickListener { view: View ->
                    HMUIDialogHelper.dismiss(view)
                    reallyStartSign(actionOrigin, onSuccess, onFailed)
                    onGoSignClick.invoke()
                }
            })
        }
        val signDialog = dialogBuilder.build()
        // The parsed content is put into the built dialog's tagged text view before show(), so the
        // dialog first appears with that text already set.
        var contentTextView = signDialog.findViewByTag("tag_content_text_view") as TextView
        var contentSpannableStringBuilder = parseContentText(contentText)
        contentTextView.setText(contentSpannableStringBuilder)

        signDialog.show()
    }
}
