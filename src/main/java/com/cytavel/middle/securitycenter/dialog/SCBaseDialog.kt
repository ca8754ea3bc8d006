package com.cytavel.middle.securitycenter.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.jingyao.freight.R

/** Base of the safety centre's dialogs: a layout, whether a tap outside closes it, a loading view and a scope. */
abstract class SCBaseDialog : DialogFragment() {

    private var coroutineSupport: CoroutineSupport? = CoroutineSupport()

    /** Runs when the dialog closes. */
    var onDismissListener: (() -> Unit)? = null

    abstract fun getLayoutId(): Int

    open fun isOutsideCancelable(): Boolean = false

    /** Called once the view is made; fill it here. */
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(isOutsideCancelable())
    }

    /** Shows or hides the dialog's loading view (a view with id sc_dialog_loading in its layout, if any). */
    fun setLoadingState(loading: Boolean) {
        view?.findViewById<View>(R.id.sc_dialog_loading)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Looks again at the permissions the dialog is about when it comes back to the front. */
    open fun checkPermissionStatus() {
    }

    fun isLogin(): Boolean = com.cytavel.bundlelibrary.util.isLogin()

    fun getCoroutineSupport(): CoroutineSupport? = coroutineSupport

    /** Shows the dialog once on [fm] (a dialog already shown there is left as it is). */
    fun show(fm: FragmentManager) {
        if (fm.isStateSaved || isAdded) return
        show(fm, javaClass.simpleName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineSupport?.destroy()
        coroutineSupport = null
    }
}
