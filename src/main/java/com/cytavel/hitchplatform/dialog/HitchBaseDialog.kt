package com.cytavel.hitchplatform.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.business.view.LoadingDialog
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jingyao.freight.R

/**
 * Base of the hitch dialogs: a DialogFragment with the layout of [getContentViewId], shown as a
 * centred dialog or, when [useBottomSheet], as a bottom sheet.
 */
abstract class HitchBaseDialog : DialogFragment() {

    private var canceledOnTouchOutside = true
    private var peekHeight = -1
    private var touchCancelable = true
    private var loadingDialog: LoadingDialog? = null
    /** The dialog's work: what runs is cancelled when the dialog is destroyed; a launch from a listener it handed on still runs. */
    protected val coroutine = CoroutineSupport()
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private val presenters = ArrayList<BasePresenter>()

    /** The dialog's layout; 0 for none. */
    open fun getContentViewId(): Int = 0

    /** True to show the dialog as a bottom sheet. */
    open fun useBottomSheet(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = if (useBottomSheet()) {
            BottomSheetDialog(requireContext(), theme)
        } else {
            AppCompatDialog(requireContext(), theme)
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = getContentViewId()
        return if (layout != 0) inflater.inflate(layout, container, false) else super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * A plain message view: [message], then any [extras], over a [cancelText] button (it closes the dialog, then runs
     * [onCancel]) and a [confirmText] button that runs [onConfirm].
     */
    protected fun messageWithButtons(
        message: Int,
        cancelText: Int,
        confirmText: Int,
        onConfirm: () -> Unit,
        onCancel: () -> Unit = {},
        vararg extras: View
    ): View {
        val context = requireContext()
        val padding = (20 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setText(message)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.parseColor("#333333"))
            if (extras.isEmpty()) setPadding(0, 0, 0, padding)
        })
        extras.forEach { root.addView(it) }
        val bar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        bar.addView(TextView(context).apply {
            id = R.id.tvCancel
            gravity = Gravity.CENTER
            setText(cancelText)
            setOnClickListener {
                dismissAllowingStateLoss()
                onCancel()
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(TextView(context).apply {
            id = R.id.tvConfirm
            gravity = Gravity.CENTER
            setText(confirmText)
            setTextColor(Color.parseColor("#0083FF"))
            setOnClickListener { onConfirm() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(bar)
        return root
    }

    override fun onStart() {
        super.onStart()
        if (useBottomSheet()) {
            applyBottomSheet()
        }
    }

    /**
     * Hands the dialog's lifecycle to [presenter]: created at once (call it once the view exists),
     * then resumed, paused, stopped and destroyed with the dialog.
     */
    fun setPresenter(presenter: BasePresenter?) {
        if (presenter == null || presenters.contains(presenter)) return
        presenters.add(presenter)
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        presenters.toList().forEach { it.onResume() }
    }

    override fun onPause() {
        presenters.toList().forEach { it.onPause() }
        super.onPause()
    }

    override fun onStop() {
        presenters.toList().forEach { it.onStop() }
        super.onStop()
    }

    private fun bottomSheetBehavior(): BottomSheetBehavior<FrameLayout>? {
        val sheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return null
        return BottomSheetBehavior.from(sheet)
    }

    private fun applyBottomSheet() {
        val behavior = bottomSheetBehavior() ?: return
        if (peekHeight > 0) {
            behavior.peekHeight = peekHeight
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        if (!touchCancelable) {
            behavior.isHideable = false
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }
    }

    /** The bottom sheet's height when it opens (it opens expanded to it). */
    fun setBottomSheetPeekHeight(height: Int) {
        peekHeight = height
        if (dialog?.isShowing == true) applyBottomSheet()
    }

    /** The bottom sheet can no longer be dragged down to close it. */
    fun setBottomSheetTouchCancelable() {
        touchCancelable = false
        if (dialog?.isShowing == true) applyBottomSheet()
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
        dialog?.setCanceledOnTouchOutside(cancel)
    }

    /** Width as a share of the screen width (1 or more: full width). */
    fun setDialogWidth(widthPercent: Float) {
        if (useBottomSheet()) return
        dialog?.window?.apply {
            val width = if (widthPercent >= 1f) ViewGroup.LayoutParams.MATCH_PARENT
            else (resources.displayMetrics.widthPixels * widthPercent).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** As wide as the screen less [marginPx] on each side. */
    fun setDialogMargin(marginPx: Int) {
        if (useBottomSheet()) return
        dialog?.window?.apply {
            setLayout(resources.displayMetrics.widthPixels - 2 * marginPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** Sits at the bottom of the screen. */
    fun setDialogBottom() {
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    open fun show(fragmentManager: FragmentManager) {
        if (isAdded || fragmentManager.isStateSaved) {
            return
        }
        show(fragmentManager, this::class.java.name)
    }

    fun toast(msg: String?) {
        val context = context ?: return
        if (TextUtils.isEmpty(msg)) return
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLoading(msg: String?) {
        val context = context ?: return
        val dialog = loadingDialog ?: LoadingDialog(context).also {
            it.setCancelable(false)
            loadingDialog = it
        }
        dialog.setMessage(msg)
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /** Told when the dialog goes, however it was closed. */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    /** Told when the user cancels the dialog (back key or a touch outside). */
    fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelListener = listener
    }

    /** Closes the dialog as the user would, so the cancel listener hears it too. */
    fun cancel() {
        dialog?.cancel() ?: dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    override fun onDestroy() {
        presenters.toList().forEach { it.onDestroy() }
        presenters.clear()
        coroutine.cancelJobs()
        super.onDestroy()
    }

    override fun onDestroyView() {
        hideLoading()
        super.onDestroyView()
    }
}
