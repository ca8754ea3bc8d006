/*
 * Base dialog fragment that puts a subclass layout inside one reused FrameLayout and ties an
 * optional presenter and coroutine helper to the view lifecycle. Subclasses supply the layout id,
 * fill views in initView and adjust the window in setupDialog, which runs on every onStart. A
 * dismiss listener set before the Dialog is built is attached to it, and onDismiss also forwards
 * to it.
 */
package com.cytavel.freight.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

abstract class BaseDialogFragment : DialogFragment() {
    /**
     * Created lazily once and kept for the fragment's whole life, so every onCreateView returns
     * the same frame, which must be detached and emptied before reuse.
     */
    private val rootFrame by lazy { FrameLayout(requireContext()) }
    private var presenter: BasePresenter? = null
    private var coroutineSupport: CoroutineSupport? = null

    open fun onPrepared() {}
    @LayoutRes
    protected abstract fun getLayoutId(): Int
    /**
     * Passing 0 to setStyle makes DialogFragment fall back to the default theme for STYLE_NORMAL.
     */
    fun getDialogTheme() = 0
    private fun getDialogGravity() = Gravity.CENTER
    abstract fun setupDialog(dialog: Dialog?)
    protected abstract fun initView(rootView: View, savedInstanceState: Bundle?)
    protected fun getRootView() = rootFrame
    fun getOnDismissListener() = dismissListener
    /**
     * Read both when the Dialog is built and in onDismiss; null means dismissal is not reported.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run here, before onCreateDialog builds the Dialog, for the style and theme to
        // apply.
        setStyle(STYLE_NORMAL, getDialogTheme())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        try {
            //设置位置
            dialog.window?.setGravity(getDialogGravity())
            // Keeps the keyboard hidden at first and resizes the window content when the keyboard
            // appears.
            dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
            // The framework later installs its own dismiss listener here, so onDismiss also
            // forwards to the listener.
            dialog.setOnDismissListener(dismissListener)
        } catch (e: Exception) {
            // A failure in window setup is only logged, and the Dialog is still returned without
            // these settings.
            e.printStackTrace()
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fresh helper per view; the previous one was destroyed in onDestroyView.
        coroutineSupport = CoroutineSupport()
        (getRootView().parent as? ViewGroup)?.removeView(getRootView())
        getRootView().removeAllViews()
        val layoutId = getLayoutId()
        // A layout id of 0 or below, or a failed inflation, leaves the frame empty, but initView
        // still runs with it.
        if (layoutId > 0) {
            var rootView: View? = null
            try {
                // Inflated with a null parent, so layout params declared on the XML root are not
                // applied inside the frame.
                rootView = inflater.inflate(layoutId, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (rootView != null) {
                getRootView().addView(rootView)
            }
        }
        // initView runs before the presenter's onCreate.
        initView(getRootView(), savedInstanceState)
        presenter?.onCreate()
        return getRootView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter outlives view recreation and is only released here, so a reused instance
        // needs setPresenter again.
        presenter?.onDestroy()
        presenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coroutineSupport?.destroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener receives the Dialog, not this fragment, after the framework's own dismiss
        // handling.
        dismissListener?.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, after the Dialog window exists; dialog can be null when showsDialog
        // is false.
        setupDialog(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment with commitAllowingStateLoss instead of calling super.show, so showing
        // after the host saved its state does not throw, but the transaction can be lost on
        // restore.
        manager.beginTransaction().apply {
            add(this@BaseDialogFragment, tag)
        }.commitAllowingStateLoss()
    }
}
