/*
 * Shows the platform payment-success bottom dialog, fills in the paid amount, embeds an optional
 * business view from the ICrossViewHolder under the key "p_pay_success", and tracks page view,
 * finish click and page exit events. The finish button dismisses the dialog and, 400 ms later on
 * the main thread, reports success to the AggregateResultListener, plus a discount map when the
 * listener is also a PayResultDetailCallback. If building the dialog throws, the same delayed
 * report still runs. When inflation returns null, only the cross view is destroyed and no result
 * is reported.
 */
package com.cytavel.allpay.cross

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.allpay.init.ICrossViewHolder
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.PayResultOrderInfo
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.jingyao.freight.R

/**
 * 平台版支付成功页控制器：负责展示/销毁支付成功弹窗，并桥接跨端ICrossViewHolder扩展视图，
 * 同时通过AggregateResultListener与PayResultDetailCallback对外通知支付结果及优惠金额。
 */
class PaySuccessCross(val context: Context, private val crossViewHolder: ICrossViewHolder?) {

    fun show(listener: AggregateResultListener?, realPayInfo: Map<String, Any?>?) {
        try {
            val successView = LayoutInflater.from(context).inflate(R.layout.pay_view_platform_success, null)
            if (successView != null) {
                val bottomDialog = BottomDialog(context, R.style.payDialog)
                // The dialog can't be cancelled by back or by an outside touch, so the finish
                // button's handler is what dismisses it and reports the result.
                bottomDialog.setCancelable(false)
                bottomDialog.setCanceledOnTouchOutside(false)
                bottomDialog.setContentView(successView)
                // Page-exit tracking and cross view teardown run once the dialog is dismissed.
                bottomDialog.setOnDismissListener {
                    trackPageViewOut(realPayInfo)
                    crossViewHolder?.destroyCrossView("p_pay_success")
                }
                val amountTextView = successView.findViewById<TextView>(R.id.amountTv)
                if (amountTextView != null) {
                    try {
                        amountTextView.typeface = HMUITypefacesTool.getTypeface(amountTextView.context, TypefacesType.DIN_ALTERNATE)
                    } catch (_: Throwable) {
                    }
                    // realAmount is shown only when it is a String; a missing key, a null map or
                    // another value type shows empty text. A typeface failure above is ignored, so
                    // the amount is still set.
                    amountTextView.text = realPayInfo?.get("realAmount") as? String ?: ""
                }
                val businessView = crossViewHolder?.createCrossView(context, "p_pay_success", realPayInfo)
                if (businessView != null) {
                    val crossViewContainer = successView.findViewById<FrameLayout>(R.id.crossView)
                    crossViewContainer.addView(businessView)
                    // The container gets full width, a height of 256 dp and top and bottom margins
                    // of 26 dp, converted to pixels for the view's display density; this assumes
                    // the container's parent is a LinearLayout.
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(businessView.context, 256f))
                    layoutParams.topMargin = DeviceUtils.dip2px(businessView.context, 26f)
                    layoutParams.bottomMargin = DeviceUtils.dip2px(businessView.context, 26f)
                    crossViewContainer.layoutParams = layoutParams
                }
                val finishTextView = successView.findViewById<TextView>(R.id.actionTv)
                finishTextView.setOnClickListener {
                    trackFinishClick()
                    dismissAndNotify(bottomDialog, realPayInfo, listener)
                }
                bottomDialog.show()
                trackPageView(realPayInfo)
            } else {
                crossViewHolder?.destroyCrossView("p_pay_success")
            }
        } catch (e: Exception) {
            // Any exception while building or showing the dialog still reports the result after
            // the usual delay, so the caller is not left waiting.
            notifyResultDelayed(realPayInfo, listener)
            crossViewHolder?.destroyCrossView("p_pay_success")
        }
    }

    /**
     * Dismiss failures are swallowed so that the delayed result report below still runs.
     */
    private fun dismissAndNotify(bottomDialog: BottomDialog, realPayInfo: Map<String, Any?>?, listener: AggregateResultListener?) {
        try {
            bottomDialog.dismiss()
        } catch (e: Exception) {
        }
        notifyResultDelayed(realPayInfo, listener)
    }

    private fun notifyResultDelayed(realPayInfo: Map<String, Any?>?, listener: AggregateResultListener?) {
        val r = Runnable {
            notifyResult(listener, realPayInfo)
        }
        // Posts to the main looper with a 400 ms delay, so listener callbacks run on the main
        // thread after the dialog has started closing.
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({ r.run() }, 400L)
    }

    private fun trackPageView(realPayInfo: Map<String, Any?>?) {
        val pageViewEvent = PageViewEvent("platform", "platform_payment_success_page")
        pageViewEvent.putBusinessInfo("businessCode", buildBusinessCode(realPayInfo))
        HiUBT.getInstance().track(pageViewEvent)
    }

    private fun trackFinishClick() {
        val clickEvent = ClickButtonEvent("platform", "platform_payment_success_page", "platform_finish_button")
        HiUBT.getInstance().track(clickEvent)
    }

    private fun trackPageViewOut(realPayInfo: Map<String, Any?>?) {
        val pageOutEvent = PageViewOutEvent("platform", "platform_payment_success_page")
        pageOutEvent.putBusinessInfo("businessCode", buildBusinessCode(realPayInfo))
        HiUBT.getInstance().track(pageOutEvent)
    }

    /**
     * 从 realPayInfo["orders"] 列表中提取所有非空 [businessType]，
     * 以英文逗号分隔拼接，并去掉末尾多余符号，供埋点 businessCode 使用。
     *
     * @param realPayInfo 桥接 Map，预期包含 key "orders"，
     *                    value 为 List<[PayResultOrderInfo]>；为 null 或为空时返回空字符串
     * @return 合法的 businessType 逗号分隔字符串，无有效条目时返回空字符串
     */
    private fun buildBusinessCode(realPayInfo: Map<String, Any?>?): String {
        // Example: orders whose businessType values are "A", null and "B" build "A,B,", and the
        // trailing comma is dropped to give "A,B". Items that are not PayResultOrderInfo, and null
        // businessType values, are skipped.
        if (realPayInfo == null || realPayInfo.isEmpty()) return ""
        val sb = StringBuilder()
        // A missing or non-list "orders" value leaves the builder empty, so the result is an empty
        // string.
        val orderList = realPayInfo["orders"] as? List<*>
        if (orderList != null) {
            for (order in orderList) {
                val orderInfo = order as? PayResultOrderInfo ?: continue
                val bt = orderInfo.businessType ?: continue
                sb.append(bt).append(",")
            }
        }
        var code = sb.toString()
        if (code.length >= 2 && code.endsWith(",")) {
            code = code.substring(0, code.length - 1)
        }
        return code
    }

    companion object {

        private fun notifyResult(listener: AggregateResultListener?, realPayInfo: Map<String, Any?>?) {
            listener?.onSuccess()
            // onSuccess is always called first. Listeners that also implement
            // PayResultDetailCallback then receive a map that holds discountAmount only when it is
            // a non-empty String, and is otherwise empty.
            if (listener is PayResultDetailCallback) {
                val discountAmount = realPayInfo?.get("discountAmount") as? String ?: ""
                val extInfo: MutableMap<String, String?> = mutableMapOf()
                if (!TextUtils.isEmpty(discountAmount)) {
                    extInfo["discountAmount"] = discountAmount
                }
                listener.onPayResultDetail(extInfo)
            }
        }

    }
}
