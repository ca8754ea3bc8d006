/*
 * Shows a bottom-sheet dialog about location permission, configured through chained setters that
 * must run before the view is created, because initViews reads the title then. Every resume logs a
 * page event with ubtParam. Each of the three buttons dismisses inside a runDelayed block and logs
 * a click event, and only the permission button invokes the callback.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runDelayed
import com.jingyao.freight.R

/**
 * 定位权限弹窗
 */
class HitchAlwaysLocationDialog : HitchBaseDialog() {
    private var title: CharSequence? = null

    /**
     * Sent with every tracking call; if setUbtParam is never called, events go out with an empty
     * map.
     */
    private var ubtParam: java.util.HashMap<String, String> = java.util.HashMap()

    /**
     * Invoked only from the go-to-permission button, after dismiss. When it is null, that button
     * just dismisses and logs.
     */
    private var callback: (() -> Unit)? = null

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    fun setTitle(title: String?): HitchAlwaysLocationDialog {
        this.title = title
        return this
    }

    fun setUbtParam(ubtParam: java.util.HashMap<String, String>): HitchAlwaysLocationDialog {
        this.ubtParam = ubtParam
        return this
    }

    fun setCallback(callback: () -> Unit): HitchAlwaysLocationDialog {
        this.callback = callback
        return this
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_always_location
    }

    override fun onResume() {
        super.onResume()

        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_LOC_AUTHOR_POP, ubtParam)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        //禁止点击空白处关闭弹窗
        setCanceledOnTouchOutside(false)

        // A null or empty title leaves whatever text the layout supplies.
        if (title.isNullOrEmpty().not()) {
            view?.findViewById<TextView>(R.id.tvTitle)?.let {
                it.text = title
            }
        }

        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClick(it) }

        view?.findViewById<TextView>(R.id.tvNotSet)?.setOnClickListener { onNotSetClick(it) }

        view?.findViewById<TextView>(R.id.tvGoPermission)?.setOnClickListener { onGoPermissionClick(it) }

    }

    private fun onCloseClick(view: View) {
        runDelayed {
            dismiss()
            HitchUbt.trackPageHash(HitchPageUbtLogValues.NO_CONFIRM_ALWAY_CLICK, ubtParam)
        }
    }

    /**
     * Behaves the same as the close icon, logging the identical decline event.
     */
    private fun onNotSetClick(view: View) {
        runDelayed {
            dismiss()
            HitchUbt.trackPageHash(HitchPageUbtLogValues.NO_CONFIRM_ALWAY_CLICK, ubtParam)
        }
    }

    private fun onGoPermissionClick(view: View) {
        runDelayed {
            dismiss()
            callback?.invoke()
            HitchUbt.trackPageHash(HitchPageUbtLogValues.CONFIRM_ALWAY_CLICK, ubtParam)
        }
    }

    interface Callback {
        fun onConfirm() {}
    }
}
