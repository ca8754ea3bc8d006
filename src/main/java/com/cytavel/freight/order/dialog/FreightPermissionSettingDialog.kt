/*
 * Shows a dialog that the user cannot cancel by back press or by touching outside it, with a main
 * title passed in through its arguments. It reports button taps and dismissal to an optional
 * PermissionCallback. newInstance stores the title, onViewCreated reads it back and then binds the
 * listeners, and each button calls its callback before dismissing.
 */
package com.cytavel.freight.order.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.freight.base.FreightBaseDialog
import com.jingyao.freight.R

class FreightPermissionSettingDialog : FreightBaseDialog() {

    companion object {
        const val MAIN_TITLE_KEY = "key_main_title"

        /**
         * The title travels in the arguments bundle under MAIN_TITLE_KEY because onViewCreated
         * only reads it from there.
         */
        fun newInstance(mainTitle: String): FreightPermissionSettingDialog {
            return FreightPermissionSettingDialog().apply {
                val bundle = Bundle()
                bundle.putString(MAIN_TITLE_KEY, mainTitle)
                arguments = bundle
            }
        }
    }

    fun getCallback(): PermissionCallback? {
        return callback
    }

    fun setCallback(callback: PermissionCallback?) {
        this.callback = callback
    }

    private var callback: PermissionCallback? = null

    interface PermissionCallback {
        fun onSubmit()
        fun onClose()
        fun onDismissed()
    }

    fun setMainTitle(title: String) {
        // The !! throws if the view is not created yet or lacks mainTitle, so call this only after
        // onViewCreated.
        view?.findViewById<TextView>(R.id.mainTitle)!!.text = title
    }

    /**
     * 获取布局id
     *
     * @return layoutId
     */
    override fun getLayoutId(): Int {
        return R.layout.freight_permission_setting_dialog
    }

    override fun onPrepared() {
    }

    /**
     *  Dialog生命周期onViewCreated回调函数
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        setCancelableOnTouchOutside(false)
        // If there are no arguments, the title is left as the layout sets it.
        arguments?.let { args ->
            this.view?.findViewById<TextView>(R.id.mainTitle)
                ?.apply {
                    // A missing key falls back to the built-in default text.
                    text =
                        args.getString(MAIN_TITLE_KEY) ?: "\u7cfb\u7edf\u5b9a\u4f4d\u6743\u9650\u672a\u5f00\u542f\uff0c\u8bf7\u5f00\u542f\u540e\u7ee7\u7eed\u64cd\u4f5c"

                }
        }
        bindListeners()
    }

    /**
     * 绑定监听器
     *
     */
    private fun bindListeners() {
        view?.findViewById<TextView?>(R.id.ivSubmit)?.setOnClickListener {
            // With no callback set, the tap still dismisses the dialog.
            callback?.onSubmit()
            dismiss()
        }
        view?.findViewById<TextView?>(R.id.ivClose)?.setOnClickListener {
            callback?.onClose()
            dismiss()
        }
        // This listener runs for any dismissal, so onDismissed can follow onSubmit or onClose.
        this.setOnDismissListener {
            callback?.onDismissed()
        }
    }

    /**
     * 生命周期onResume时回调
     */
    override fun onResume() {
        super.onResume()
        // The animation is set again on every resume, not only the first.
        setDialogAnimation()
    }
}
