/*
 * Shows a coupon popup for the home dialog queue from loosely typed data. intercept converts the
 * data to an AttributionCouponEntity through a Gson round trip and calls onFailed when there are
 * no prizes. Otherwise it reports an exposure event, builds a centered HomeCouponView and shows it
 * in a full-width dialog that back presses and outside taps cannot cancel. The coupon view's
 * callbacks set toNextPage before dismissing, and the dismiss listener reads it to answer the
 * queue with onDo or onClose.
 */
package com.cytavel.homepage.dialog.handler

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.FrameLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.model.AttributionCouponEntity
import com.cytavel.homepage.model.GetCustomReceiveEntity
import com.cytavel.homepage.model.PrizeEntity
import com.cytavel.homepage.presenter.HomeCommonPresenter
import com.cytavel.homepage.utils.fillUbtInfo
import com.cytavel.homepage.widget.HomeCouponView
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler

// 归因优惠券弹窗
class AttributionCouponHandler : IHomeDialogHandler {

    private var callback: IHomeDialogCallback? = null
    private var dialog: EasyBikeDialog? = null
    /**
     * The coupon view sets this before each dismiss; true makes the dismiss listener call onDo
     * instead of onClose.
     */
    private var toNextPage = false

    private fun createCouponLayout(
        context: Context,
        entity: AttributionCouponEntity?
    ): FrameLayout {
        val wrapper = FrameLayout(context)
        val couponView =
            HomeCouponView(context)
        couponView.callback = object : HomeCouponView.CouponCallback {
            override fun onReceiveSuccess(data: GetCustomReceiveEntity?) {
                // A successful claim closes the popup as a plain close, not a jump.
                dismissWithNextPage(toNextPage = false)
            }

            override fun onClickClose(
                toNextPage: Boolean,
                closeType: Int,
                prizeItem: PrizeEntity?
            ) {
                HomeCommonPresenter.reportCouponClick(context, prizeItem, closeType, entity)
                dismissWithNextPage(toNextPage)
            }

            // A failed claim leaves the dialog open.
            override fun onReceiveFailed() {
            }
        }
        // 弹窗 View
        couponView.layoutParams = FrameLayout.LayoutParams(
            WRAP_CONTENT,
            WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        couponView.populate(entity)
        wrapper.addView(couponView)
        return wrapper
    }

    private fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (ignored: Exception) {
        }
    }

    private fun showDialog(
        context: Context,
        couponLayout: View,
    ) {
        // 弹窗展示
        val couponDialog = EasyBikeDialog.Builder(context)
            .setCustomView(couponLayout)
            .setCancelable(false)
            // 宽度铺满全屏
            .setWidthRatio(1f)
            .setCanceledOnTouchOutside(false)
            .create()
        // The listener reads toNextPage at dismiss time, so the value stored by
        // dismissWithNextPage decides between onClose and onDo.
        couponDialog.setOnDismissListener {
            if (!toNextPage) {
                callback?.onClose()
            } else {
                callback?.onDo()
            }
        }
        dialog = couponDialog
        couponDialog.show()
        //挖去背景，将背景设置为透明（重要，重要，重要）
        val window: Window? = couponDialog.window
        // Clearing both the decor view and the window backgrounds leaves only the coupon view
        // drawn over the page.
        if (window != null) {
            window.decorView.setBackgroundColor(Color.TRANSPARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        callback?.onShow()
    }

    private fun dismissWithNextPage(toNextPage: Boolean) {
        // This is stored before dismissing because the dismiss listener reads the field, not this
        // parameter.
        this.toNextPage = toNextPage
        dismissDialog()
    }

    private fun reportExpose(context: Context, customEntity: AttributionCouponEntity?) {
        val event = ExposeEvent("platform", "app_home_new", "platform_couponPop", "platform_couponPop", 1)
        event.putBusinessInfo("guid", customEntity?.guid ?: "")
        fillUbtInfo(event, context)
        HiUBT.getInstance().track(event)
    }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        this@AttributionCouponHandler.callback = callback
        // 解析数据
        var customEntity: AttributionCouponEntity? = null
        try {
            val gson = Gson()
            // Serializing and reparsing turns any map-like payload into the entity. Null data
            // becomes an empty string, which yields no entity, and a parse that throws leaves
            // customEntity null; both end in the onFailed branch below.
            val dataJson: String = if (data != null) gson.toJson(data) else ""
            customEntity = gson.fromJson(dataJson, object : TypeToken<AttributionCouponEntity>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val prizes = customEntity?.prizes
        // Both a missing entity and an empty prize list stop here, before anything is reported or
        // shown.
        if (prizes.isNullOrEmpty()) {
            callback.onFailed("数据为空")
            return
        }
        reportExpose(context, customEntity)
        val couponLayout = createCouponLayout(context, customEntity)
        showDialog(context, couponLayout)
    }
}
