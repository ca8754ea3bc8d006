/*
 * Shows a non-focusable tip bubble just above an anchor view, with a close icon that runs the
 * optional callback and then dismisses the bubble. It returns null without showing anything when
 * the context is an Activity that is finishing or destroyed. Otherwise it returns the shown
 * PopupWindow so the caller can dismiss it later.
 */
package com.cytavel.freight.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.cytavel.vehicle.ui.utils.dp2px
import com.jingyao.freight.R

object FreightPopupWindow {
    fun showAfterOrderDetailImTips(
        context: Context, anotherView: View,
        text: String, clickCallback: (() -> Unit)? = null
    ): PopupWindow? {
        val activity = if (context is Activity) context else null
        if (activity != null && activity.isFinishing) {
            return null
        }
        val activity1 = if (context is Activity) context else null
        if (activity1 != null && activity1.isDestroyed) {
            return null
        }
        val contentView = View.inflate(context, R.layout.freight_after_order_detail_im_tips, null)
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isOutsideTouchable = false
        // Touches outside neither dismiss the bubble nor go to it, so it stays up until the close
        // icon is tapped or the caller dismisses it.
        popupWindow.isFocusable = false
        contentView.findViewById<ImageView?>(R.id.freightImTipsClose)?.setOnClickListener {
            clickCallback?.invoke()
            popupWindow.dismiss()
        }
        contentView.findViewById<TextView?>(R.id.freightImTipsText)?.text = text
        val location = intArrayOf(0, 0) //获取在屏幕上的绝对坐标
        anotherView.getLocationOnScreen(location)
        // Passing 0 for both specs means UNSPECIFIED, which gives the content's natural size
        // before it is shown.
        contentView.measure(0, 0)
        val width = contentView.measuredWidth
        val height = contentView.measuredHeight
        //显示在anotherView的正上方
        val absX = location[0] + anotherView.measuredWidth / 2 - width / 2
        // The bubble's bottom sits at the anchor's top, moved down by 2.dp2px() so the two overlap
        // slightly.
        val absY = location[1] - height + 2.dp2px()
        popupWindow.showAtLocation(anotherView, Gravity.NO_GRAVITY, absX, absY)
        return popupWindow
    }
}
