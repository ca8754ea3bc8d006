/*
 * Shows a full-width promotional dialog that can't be cancelled by back press or outside touch,
 * built from the PopupWindowData passed to intercept, and reports how it ends to the
 * IHomeDialogCallback. intercept stores context, data and callback, and then showDialog inflates
 * the layout. bindViews fills the view fields that bindData then populates, and the dialog is
 * shown before onShow and the exposure event fire. Close and cancel send a close event and
 * dismiss. Confirm sends a confirm event and opens the target URL. The shared hasConfirmed flag
 * decides whether dismissal also sends onDismiss, and an optional one-hour CountDownTimer runs
 * until dismissal.
 */
package com.cytavel.homepage.dialog.handler

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.config.reportPointException
import com.cytavel.homepage.model.HomeCrossSpotLight
import com.cytavel.homepage.model.PopupWindowData
import com.cytavel.homepage.utils.setPopFromCrossSpotShown
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.jingyao.freight.R
import java.text.DecimalFormat

/**
 * @Description 跨品活动拦截器
 */
class CrossDialogHandler : IHomeDialogHandler {

    companion object {
        private const val TYPE_SHOW = 1
        /**
         * Sent as businessType in the click event that closeDialog reports.
         */
        private const val TYPE_CLOSE = 3
    }

    /**
     * Kept from intercept and read later by the click, timer and tracking code; onTick only writes
     * text while this is an Activity that isn't finishing.
     */
    private var context: Context? = null
    private var callback: IHomeDialogCallback? = null
    /**
     * Null whenever intercept receives anything other than a PopupWindowData, which makes
     * showDialog report onError and the tracking methods send events without business fields.
     */
    private var popupData: PopupWindowData? = null

    private var spotLightNameView: TextView? = null
    private var highSpotLightNameView: TextView? = null
    private var worthView: TextView? = null
    private var thresholdDescView: TextView? = null
    private var priceNameView: TextView? = null
    private var bottomTextView: TextView? = null
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null
    private var prizeDescView: TextView? = null
    private var prizeHourView: TextView? = null
    private var prizeMinuteView: TextView? = null
    private var prizeSecondView: TextView? = null

    private var dismissView: ImageView? = null
    private var prizeTimeLayout: View? = null
    /**
     * Assigned once the dialog is created and shown; dismissDialog dismisses it, and its dismiss
     * listener runs onDialogDismiss.
     */
    private var dialog: Dialog? = null
    /**
     * Started in bindData only when effectiveEndDate is non-empty, and cancelled in
     * onDialogDismiss so that ticks stop writing to the views.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set only when confirm opens a non-empty URL, so that onDialogDismiss skips onDismiss after
     * onConfirm was already sent.
     */
    private var hasConfirmed = false

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        this.context = context
        this.popupData = if (data is PopupWindowData) data else null
        this.callback = callback
        showDialog(this.popupData?.crossSpotLight)
    }

    private fun closeDialog() {
        reportSpotLightClick(TYPE_CLOSE, popupData)
        dismissDialog()
    }

    /** 上报聚光点击事件 */
    private fun reportSpotLightClick(businessType: Int, data: PopupWindowData?) {
        // Without popup data no close event is sent at all.
        data ?: return
        ClickButtonEvent("platform", "app_home_new", "APP_Spotligh")
            .apply {
                putBusinessInfo("spotlight_guid", data.guid)
                putBusinessInfo("business_name", data.attributeLine)
                putBusinessInfo("businessType", businessType)
                putBusinessInfo("businessShow", getBusinessShowFlag())
            }
            .let { HiUBT.getInstance().track(it) }
    }

    /**
     * Must run before bindData, which writes through these fields; an id absent from the layout
     * leaves its field null, and the ?. calls in bindData skip it.
     */
    private fun bindViews(view: View) {
        spotLightNameView = view.findViewById(R.id.tvSpotLightName)
        highSpotLightNameView = view.findViewById(R.id.tvHighSpotLightName)
        worthView = view.findViewById(R.id.tvWorth)
        thresholdDescView = view.findViewById(R.id.tvThresholdDesc)
        priceNameView = view.findViewById(R.id.tvPriceName)
        bottomTextView = view.findViewById(R.id.tvBottomText)
        cancelView = view.findViewById(R.id.tvCancel)
        confirmView = view.findViewById(R.id.tvConfirm)
        prizeDescView = view.findViewById(R.id.tvPrizeDesc)
        prizeHourView = view.findViewById(R.id.tvPrizeHour)
        prizeMinuteView = view.findViewById(R.id.tvPrizeMinute)
        prizeSecondView = view.findViewById(R.id.tvPrizeSecond)
        dismissView = view.findViewById(R.id.ivDismiss)
        prizeTimeLayout = view.findViewById(R.id.layoutPrizeTime)
    }

    private fun showDialog(crossSpotLight: HomeCrossSpotLight?) {
        // Either missing value ends the flow with onError and no dialog, so onShow is never
        // called.
        if (crossSpotLight == null || context == null) {
            callback?.onError("数据为空,或没有找到需要展示的数据,beforeShow")
            return
        }

        val activityContext = context!!
        val view = LayoutInflater.from(activityContext)
            .inflate(R.layout.homepage_view_spot_light_across, null)
        bindViews(view)
        bindData(crossSpotLight)

        // Because it can't be cancelled, the dialog ends only when the close, cancel or confirm
        // handlers call dismissDialog.
        dialog = EasyBikeDialog.Builder(activityContext)
            .setCustomView(view)
            .setCancelable(false)
            .setWidthRatio(1.0f)
            .setCanceledOnTouchOutside(false)
            .create().apply {
                // Registered before show() so that every later dismissal reaches onDialogDismiss.
                setOnDismissListener { onDialogDismiss(it) }
                show()
                // Makes the window background transparent, so only the inflated layout's own
                // background is visible.
                window?.let {
                    it.decorView.setBackgroundColor(Color.TRANSPARENT)
                    it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        // Reached only after show() returns; the exposure is reported right after onShow.
        callback?.onShow()
        markShownAndExpose()
    }

    private fun openTargetUrl(targetUrl: String?) {
        // 统计
        reportConfirmClick()
        // With a null or empty URL the click is still tracked and the dialog still closes, but the
        // callback gets onDismiss instead of onConfirm.
        if (!targetUrl.isNullOrEmpty()) {
            // Set before dismissDialog below, so onDialogDismiss already sees it.
            hasConfirmed = true
            callback?.onConfirm()
            WebStarter.with(context).setUrl(targetUrl).start()
        }
        dismissDialog()
    }

    private fun dismissDialog() {
        // A failure to dismiss is reported under dismiss_cross_dialog instead of being thrown back
        // into the click listener.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            reportPointException("dismiss_cross_dialog", e)
        }
    }

    /**
     * 绑定数据
     * 注意，倒计时需要主线程占用,此方法需在主线程执行
     */
    private fun bindData(crossSpotLight: HomeCrossSpotLight) {
        spotLightNameView?.apply {
            text = crossSpotLight.spotLightName
            paint.isFakeBoldText = true
        }
        highSpotLightNameView?.apply {
            text = crossSpotLight.hightLightText
            paint.isFakeBoldText = true
        }
        worthView?.apply {
            text = crossSpotLight.worth
            typeface = HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
        }

        thresholdDescView?.text = crossSpotLight.thresholdDesc
        priceNameView?.text = crossSpotLight.prizeName
        bottomTextView?.text = crossSpotLight.bottomText
        dismissView?.setOnClickListener { closeDialog() }
        cancelView?.setOnClickListener { closeDialog() }
        confirmView?.setOnClickListener { onSpotLightClick(crossSpotLight) }

        // Only whether effectiveEndDate is empty matters here. A non-empty value shows the time
        // row and starts a 60-minute countdown in one-second steps. An empty one hides the row and
        // shows prizeDesc instead.
        if (crossSpotLight.effectiveEndDate.isNullOrEmpty()) {
            prizeTimeLayout?.hide()
            prizeDescView?.text = crossSpotLight.prizeDesc
        } else {
            prizeTimeLayout?.show()
            prizeDescView?.text = "距失效还剩："
            countDownTimer = object : CountDownTimer(60 * 60 * 1000L, 1000L) {
                override fun onFinish() {
                    // Final display once the hour has run out.
                    prizeHourView?.text = "00"
                    prizeMinuteView?.text = "00"
                    prizeSecondView?.text = "00"
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Updates are skipped once the host Activity is finishing, and with a context
                    // that isn't an Activity no tick changes the text.
                    if (context is Activity && !(context as Activity).isFinishing) {
                        // Example: 1,830,000 ms left gives minute = 1,830,000 / 60,000 = 30 and
                        // second = (1,830,000 − 1,800,000) / 1,000 = 30, shown as 00:30:30, since
                        // the hour field is always written as 00.
                        val minute = millisUntilFinished / (60 * 1000)
                        val second = (millisUntilFinished - minute * (60 * 1000)) / 1000
                        prizeHourView?.text = "00"
                        prizeMinuteView?.text = decimalFormat.format(minute)
                        prizeSecondView?.text = decimalFormat.format(second)
                    }
                }
            }.start()
        }
    }

    /**
     * Pads to two digits, so 5 is shown as 05 in the minute and second fields.
     */
    private var decimalFormat = DecimalFormat("00")

    private fun onDialogDismiss(dialog: DialogInterface?) {
        // Stops the countdown before deciding whether onDismiss is owed.
        countDownTimer?.cancel()
        // 点击了确定按钮，走的是确定回调，后面没实际意义
        if (!hasConfirmed) {
            callback?.onDismiss()
        }
    }

    private fun markShownAndExpose() {
        // Runs setPopFromCrossSpotShown on the stored context, then sends the exposure; both
        // happen only after the dialog was shown.
        context.setPopFromCrossSpotShown()
        reportExpose()
    }

    private fun reportExpose() {
        // If popupData is null the event is still tracked, just without any business fields;
        // pop_type "0" marks this dialog layout.
        ExposeEvent("platform", "app_home_new", "app_home_cross_popup", "app_home_cross_popup", 1)
            .apply {
                popupData?.let { data ->
                    putBusinessInfo("businesstype", data.businessType)
                    putBusinessInfo("scenenumber", data.sceneNumber)
                    putBusinessInfo("batchCode", data.crossSpotLight?.prizeCode)
                    putBusinessInfo("pop_type", "0")
                    putBusinessInfo("media", data.crossSpotLight?.media)
                    putBusinessInfo("creativeId", data.crossSpotLight?.creativeId)
                    putBusinessInfo("slotId", data.crossSpotLight?.slotId)
                }
            }
            .let { HiUBT.getInstance().track(it) }
    }

    private fun reportConfirmClick() {
        // Sent on every confirm tap, whether or not a URL is then opened.
        ClickButtonEvent("platform", "app_home_new", "app_home_cross_popup")
            .apply {
                popupData?.let { data ->
                    putBusinessInfo("businesstype", data.businessType)
                    putBusinessInfo("scenenumber", data.sceneNumber)
                    putBusinessInfo("batchCode", data.crossSpotLight?.prizeCode)
                    putBusinessInfo("pop_type", "0")
                    putBusinessInfo("media", data.crossSpotLight?.media)
                    putBusinessInfo("creativeId", data.crossSpotLight?.creativeId)
                    putBusinessInfo("slotId", data.crossSpotLight?.slotId)
                }
            }
            .let { HiUBT.getInstance().track(it) }
    }

    /**
     * 1 when attributeLine is null or has length 0, otherwise 0; for example "" gives 1 and "bike"
     * gives 0.
     */
    private fun getBusinessShowFlag() = if (popupData?.attributeLine == null || (popupData?.attributeLine?.length
            ?: 0) <= 0
    ) 1 else 0

    /**
     * All tracking, callback and navigation work for confirm happens in openTargetUrl.
     */
    private fun onSpotLightClick(crossSpotLight: HomeCrossSpotLight) {
        openTargetUrl(crossSpotLight.targetUrl)
    }
}
