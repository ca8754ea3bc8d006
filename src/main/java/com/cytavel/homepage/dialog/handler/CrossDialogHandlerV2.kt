/*
 * Shows a simpler full-width dialog that can't be cancelled, with a title, subtitle and worth and
 * no countdown, for the PopupWindowData passed to intercept, and reports how it ends to the
 * IHomeDialogCallback. intercept stores the inputs, and then showDialog inflates the v2 layout,
 * binds views and data, shows the dialog, calls onShow and sends an exposure. The close button
 * tracks a close event and dismisses. Confirm tracks a click and opens the target URL. The shared
 * hasConfirmed flag keeps onDismiss from following onConfirm, and all events tag pop_type "1".
 */
package com.cytavel.homepage.dialog.handler

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.jingyao.freight.R

class CrossDialogHandlerV2: IHomeDialogHandler {

    companion object {
        private const val TYPE_SHOW = 1
        /**
         * Sent as businessType in the click event that closeDialog reports.
         */
        private const val TYPE_CLOSE = 3
    }

    private var context: Context? = null
    private var callback: IHomeDialogCallback? = null
    /**
     * Null for any data that isn't a PopupWindowData, which leads showDialog to report onError.
     */
    private var popupData: PopupWindowData? = null

    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var priceView: TextView? = null
    private var currencyView: TextView? = null
    private var confirmView: TextView? = null
    private var closeView: ImageView? = null
    private var dialog: Dialog? = null
    /**
     * Set only when confirm opens a non-empty URL, so that onDialogDismiss then skips onDismiss.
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
        // Without popup data no close event is sent.
        data ?: return
        ClickButtonEvent("platform", "app_home_new", "APP_Spotligh")
            .apply {
                putBusinessInfo("spotlight_guid", data.guid)
                putBusinessInfo("business_name", data.attributeLine)
                putBusinessInfo("businessType", businessType)
                // 1 when attributeLine is missing or empty, otherwise 0.
                putBusinessInfo("businessShow", getBusinessShowFlag())
            }
            .let { HiUBT.getInstance().track(it) }
    }

    /**
     * Must run before bindData, which writes through these fields.
     */
    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.tvTitle)
        subTitleView = view.findViewById(R.id.tvSubTitle)
        priceView = view.findViewById(R.id.tvPrice)
        currencyView = view.findViewById(R.id.tvCurrency)
        confirmView = view.findViewById(R.id.tvConfirm)
        closeView = view.findViewById(R.id.btnClose)
    }

    private fun showDialog(crossSpotLight: HomeCrossSpotLight?) {
        // Either missing value ends the flow with onError, and no dialog or onShow follows.
        if (crossSpotLight == null || context == null) {
            callback?.onError("数据为空,或没有找到需要展示的数据,beforeShow")
            return
        }

        val activityContext = context!!
        val view = LayoutInflater.from(activityContext)
            .inflate(R.layout.homepage_view_spot_light_across_v2, null)
        bindViews(view)
        bindData(crossSpotLight)

        // Because back press and outside touches can't cancel it, the dialog ends only through
        // closeView or confirmView.
        dialog = EasyBikeDialog.Builder(activityContext)
            .setCustomView(view)
            .setCancelable(false)
            .setWidthRatio(1.0f)
            .setCanceledOnTouchOutside(false)
            .create().apply {
                // Registered before show() so that every dismissal reaches onDialogDismiss.
                setOnDismissListener { onDialogDismiss(it) }
                show()
                window?.let {
                    it.decorView.setBackgroundColor(Color.TRANSPARENT)
                    it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        // onShow and the exposure happen only after the dialog is on screen.
        callback?.onShow()
        markShownAndExpose()
    }

    private fun openTargetUrl(targetUrl: String?) {
        // 统计
        reportConfirmClick()
        // A null or empty URL still tracks the click and closes the dialog, but then onDismiss
        // replaces onConfirm.
        if (!targetUrl.isNullOrEmpty()) {
            // Must be set before dismissDialog below so that onDialogDismiss sees it.
            hasConfirmed = true
            callback?.onConfirm()
            WebStarter.with(context).setUrl(targetUrl).start()
        }
        dismissDialog()
    }

    private fun dismissDialog() {
        // A failure to dismiss is reported as dismiss_cross_dialog instead of being thrown into
        // the click listener.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            reportPointException("dismiss_cross_dialog", e)
        }
    }

    /**
     * 绑定数据
     */
    private fun bindData(crossSpotLight: HomeCrossSpotLight) {
        // Fields the layout lacks stay null and are skipped by the ?. calls.
        titleView?.text = crossSpotLight.spotLightName
        subTitleView?.text = crossSpotLight.platformBusinessDesc
        priceView?.apply {
            text = crossSpotLight.worth
            typeface = HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
        }
        closeView?.setOnClickListener { closeDialog() }
        confirmView?.setOnClickListener { onSpotLightClick(crossSpotLight) }
    }

    private fun onDialogDismiss(dialog: DialogInterface?) {
        // 点击了确定按钮，走的是确定回调，后面没实际意义
        if (!hasConfirmed) {
            // The callback hears either onConfirm or onDismiss for a confirmed or closed dialog,
            // never both.
            callback?.onDismiss()
        }
    }

    private fun markShownAndExpose() {
        // Marks the popup as shown through setPopFromCrossSpotShown on the stored context, then
        // tracks the exposure.
        context.setPopFromCrossSpotShown()
        reportExpose()
    }

    private fun reportExpose() {
        // Sent even when popupData is null, just without business fields.
        ExposeEvent("platform", "app_home_new", "app_home_cross_popup", "app_home_cross_popup", 1)
            .apply {
                popupData?.let { data ->
                    putBusinessInfo("businesstype", data.businessType)
                    putBusinessInfo("scenenumber", data.sceneNumber)
                    putBusinessInfo("batchCode", data.crossSpotLight?.prizeCode)
                    putBusinessInfo("pop_type", "1")
                }
            }
            .let { HiUBT.getInstance().track(it) }
    }

    private fun reportConfirmClick() {
        // Sent on every confirm tap, before the URL check.
        ClickButtonEvent("platform", "app_home_new", "app_home_cross_popup")
            .apply {
                popupData?.let { data ->
                    putBusinessInfo("businesstype", data.businessType)
                    putBusinessInfo("scenenumber", data.sceneNumber)
                    putBusinessInfo("batchCode", data.crossSpotLight?.prizeCode)
                    putBusinessInfo("pop_type", "1")
                }
            }
            .let { HiUBT.getInstance().track(it) }
    }

    /**
     * 1 when attributeLine is null or "", for example, and 0 for any non-empty text.
     */
    private fun getBusinessShowFlag() = if (popupData?.attributeLine == null || (popupData?.attributeLine?.length
            ?: 0) <= 0
    ) 1 else 0

    private fun onSpotLightClick(crossSpotLight: HomeCrossSpotLight) {
        openTargetUrl(crossSpotLight.targetUrl)
    }
}
