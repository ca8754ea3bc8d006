/*
 * A bottom sheet with four entries: route query, customer service, close authorization and cancel.
 * The route entry and its divider are shown or hidden once, in init, from the current card's
 * serviceUrl. Each click handler calls preventDoubleClick on the tapped view, runs the stored
 * callback if it has one, and then dismisses the sheet.
 */
package com.cytavel.transitcode.business.main.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.showView
import com.cytavel.transitcode.utils.preventDoubleClick
import com.jingyao.freight.R

class TransitCodeMoreDialog(
    context: Context,
    onQueryRoute: () -> Unit,
    onCustomerService: () -> Unit,
    onCloseAuth: () -> Unit
) : BottomSheetDialog(context) {

    /**
     * Mutable, and read by the handler at click time, so a caller can replace the action after the
     * dialog is built.
     */
    var queryRouteCallback: () -> Unit = onQueryRoute

    var customerServiceCallback: () -> Unit = onCustomerService

    var closeAuthCallback: () -> Unit = onCloseAuth

    init {
        // 加载视图
        setContentView(R.layout.transit_dialog_main_more)
        // Tapping outside the sheet dismisses it without running any callback.
        setCanceledOnTouchOutside(true)
        // 初始化数据
        val isNeedShowRoute = if (null != TransitCodeDataHolder.obtainCurrentCard()?.serviceUrl) {
            TransitCodeDataHolder.obtainCurrentCard()?.serviceUrl!!.length > 0
        } else {
            false
        }

        // The divider line1 is toggled together with the button, so a hidden route entry leaves no
        // stray separator.
        if (isNeedShowRoute) {
            // The !! throws if the inflated layout lacks this id.
            findViewById<TextView>(R.id.btnQueryRoute)!!.showView()
            findViewById<View>(R.id.line1)!!.showView()
        } else {
            findViewById<TextView>(R.id.btnQueryRoute)!!.hideView()
            findViewById<View>(R.id.line1)!!.hideView()
        }

        // 绑定事件
        findViewById<TextView>(R.id.btnQueryRoute)!!.setOnClickListener { handleQueryRouteClick(it) }
        findViewById<TextView>(R.id.btnCustomerService)!!.setOnClickListener { handleCustomerServiceClick(it) }
        findViewById<TextView>(R.id.btnCloseAuth)!!.setOnClickListener { handleCloseAuthClick(it) }
        findViewById<TextView>(R.id.btnCancel)!!.setOnClickListener { handleCancelClick(it) }
    }

    /**
     * The callback runs before dismiss(), so it executes while the sheet is still showing.
     */
    private fun handleQueryRouteClick(view: View) {
        view.preventDoubleClick()
        queryRouteCallback()
        dismiss()
    }

    private fun handleCustomerServiceClick(view: View) {
        view.preventDoubleClick()
        customerServiceCallback()
        dismiss()
    }

    private fun handleCloseAuthClick(view: View) {
        view.preventDoubleClick()
        closeAuthCallback()
        dismiss()
    }

    /**
     * Cancel only dismisses and triggers none of the three callbacks.
     */
    private fun handleCancelClick(view: View) {
        view.preventDoubleClick()
        dismiss()
    }

}
