package com.cytavel.advertbundle.operationdialog.basedialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.jingyao.freight.R

/**
 * Base of the operation dialogs: a subclass makes its view ([initViews]), fills it ([initParams]) and sets the
 * window up ([setupDialogConfig]); the dialog is built on the first [show] and told to its
 * [AdDialogChangedListener].
 */
abstract class ActionBaseDialog(
    private val gravity: Int = Gravity.CENTER,
    private val canceledOnTouchOutside: Boolean = true,
    val context: Context,
    private val themeResId: Int = 0
) {

    private var dialog: Dialog? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /** The dialog's content, once built. */
    var rootView: View? = null
        private set

    abstract fun initViews(): View?

    abstract fun initParams()

    open fun setupDialogConfig(dialog: Dialog?) {}

    open fun getDialogChangedListener(): AdDialogChangedListener? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    private fun build(host: Context): Dialog {
        dialog?.let { return it }
        val created = Dialog(host, if (themeResId != 0) themeResId else R.style.ad_dialog_theme)
        val view = initViews()
        rootView = view
        if (view != null) created.setContentView(view)
        created.window?.setGravity(gravity)
        created.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        created.setCanceledOnTouchOutside(canceledOnTouchOutside)
        initParams()
        setupDialogConfig(created)
        created.setOnShowListener { getDialogChangedListener()?.onDialogShow(this) }
        created.setOnDismissListener {
            getDialogChangedListener()?.onDialogDismiss(this)
            dismissListener?.onDismiss(it)
        }
        dialog = created
        return created
    }

    /** Shows the dialog (built on [context]). */
    fun show() {
        show(context)
    }

    /** Shows the dialog on [host] (an activity), unless it is finishing. */
    fun show(host: Context?) {
        val target = host ?: context
        if ((target as? Activity)?.isFinishing == true) return
        build(target).show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }
}
