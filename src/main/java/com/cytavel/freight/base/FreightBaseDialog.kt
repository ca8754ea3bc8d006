/*
 * Base class for freight dialogs that render either as a centered window or as a bottom sheet,
 * chosen by isBottomSheet and applied in getTheme and onCreateDialog. It caches the host activity
 * in onAttach, builds a new FrameLayout root for each view and forwards lifecycle callbacks to an
 * optional presenter. Loading is shown through a BaseActivity host's own loading UI, otherwise
 * through a local loading dialog, and errors and messages become toasts. The window size, gravity
 * and animation helpers act on the current Dialog window, so they only work once the Dialog
 * exists; onResume already applies the default 80% width.
 */
package com.cytavel.freight.base

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R

abstract class FreightBaseDialog : DialogFragment(),
    DialogInterface,
    ErrorMessageView,
    LoadingMessageView,
    LoadingView,
    MessageView {

    /**
     * Set in onAttach; the loading and toast methods return early until then, while
     * getHostActivity throws.
     */
    private lateinit var activity: Activity
    private lateinit var rootView: FrameLayout

    private var presenter: BasePresenter? = null
    /**
     * Both listeners are optional: onCancel and onDismiss check isInitialized first and pass this
     * fragment as the DialogInterface.
     */
    private lateinit var cancelListener: DialogInterface.OnCancelListener
    private lateinit var dismissListener: DialogInterface.OnDismissListener

    /**
     * Recreated in each onCreateView; its jobs are cancelled on dismiss and it is destroyed in
     * onDestroyView.
     */
    protected var coroutineSupport: CoroutineSupport? = null

    /**
     * Used only when the host is not a BaseActivity; reset to null when hideLoading dismisses it.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    abstract fun getLayoutId(): Int


    protected fun setActivity(activity: Activity) {
        this.activity = activity
    }

    protected fun setRootView(rootView: FrameLayout) {
        this.rootView = rootView
    }

    protected fun getRootView() = rootView

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) {
        cancelListener = listener
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter
    }

    /**
     * Bottom sheets keep the DialogFragment theme, which is also passed to BottomSheetDialog;
     * other dialogs use the freight dialog style.
     */
    override fun getTheme(): Int {
        return if (isBottomSheet()) {
            super.getTheme()
        } else {
            R.style.AppTheme_FreightDialog
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Repeated calls are ignored while the Dialog is visible; a created but hidden Dialog
            // does not block a new show.
            if (isDialogShowing()) {
                return
            }
            super.show(manager, tag)
        } catch (e: Exception) {
            // If the normal show throws, for example after state was saved, it falls back to a
            // commit that allows state loss; a second failure is only logged.
            try {
                manager.beginTransaction().apply {
                    add(this@FreightBaseDialog, tag)
                }.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun isDialogShowing():Boolean{
        // False when no Dialog has been created yet.
        return getDialog()?.isShowing == true
    }

    open fun showByClassName(fragmentManager: FragmentManager) {
        // The class name is the tag, so all instances of one class share a tag in the
        // FragmentManager.
        val tag = this::class.java.name
        show(fragmentManager, tag)
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            // Falls back to the state-loss variant when the normal dismiss throws, for example
            // after onSaveInstanceState.
            dismissAllowingStateLoss()
        }
    }

    override fun cancel() {
        // Does nothing without a Dialog; otherwise cancelling runs onCancel and then, through
        // dismissal, onDismiss.
        dialog?.cancel()
    }

    open fun onPrepared() {}

    /**
     * A value of 1.0 or more fills the width; otherwise 0.8 on a 1080-pixel-wide screen gives 864
     * pixels, and the height wraps content. Bottom sheets are skipped.
     */
    fun setDialogWidth(widthPercent: Float = 0.8f) {
        if (isBottomSheet()) {
            return
        }
        dialog?.window?.apply {
            val width =
                if (widthPercent >= 1.0f) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    (resources.displayMetrics.widthPixels * widthPercent).toInt()
                }
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setFullScreen() {
        if (isBottomSheet()) {
            return
        }
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun setDialogHorizontalMargin(margin: Float) {
        if (isBottomSheet()) {
            return
        }
        dialog?.window?.apply {
            // Screen width minus the margin on both sides, in pixels: 1080 with margin 40 gives
            // 1000.
            val widthPercent = (resources.displayMetrics.widthPixels - 2 * margin).toInt()
            setLayout(widthPercent, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setPeekHeight(peekHeight: Int) {
        // Needs the created view, and expects its parent to be the sheet frame whose
        // CoordinatorLayout params carry a BottomSheetBehavior; any cast failure is only logged.
        val decorView = view ?: return
        try {
            val parent = decorView.parent as FrameLayout
            val behavior = ((parent.layoutParams) as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>?
            behavior?.peekHeight = peekHeight
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setDialogGravity(gravity: Int = Gravity.CENTER) {
        dialog?.window?.apply {
            setGravity(gravity)
        }
    }

    fun setBottomGravity() {
        setDialogGravity(Gravity.BOTTOM)
    }

    fun setAdjustSoftInput() {
        dialog?.window?.apply {
            // Forces the soft keyboard to show whenever the window gets focus.
            setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    fun setDialogAnimation(animResId: Int = R.style.HitchBottomDialogAnimStyle) {
        dialog?.window?.apply {
            setWindowAnimations(animResId)
        }
    }

    fun setCancelableOnTouchOutside(cancelable: Boolean = true) {
        dialog?.setCanceledOnTouchOutside(cancelable)
    }

    /**
     * Subclasses return true for bottom-sheet presentation; the value should not change, since the
     * theme, Dialog type and size helpers all read it.
     */
    open fun isBottomSheet(): Boolean {
        return false
    }

    fun setBottomSheetTouchCancelable() {
        if (!isBottomSheet()) {
            return
        }
        try {
            val decorView = view ?: return
            val parent = decorView.parent as FrameLayout
            // With these nullable casts, a missing behavior skips the callback without error.
            val behavior = ((parent.layoutParams) as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<View>
            behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Any drag snaps the sheet straight back to expanded, so it cannot be dragged
                    // down to collapse or hide.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Caches the host activity used by getHostActivity and the loading and toast helpers.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        setActivity(activity)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (isBottomSheet()) {
            // Built with the host activity and getTheme, which for bottom sheets is the
            // DialogFragment's own theme.
            BottomSheetDialog(
                getHostActivity(),
                theme
            )
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coroutineSupport =
            CoroutineSupport()
        // A new root frame for each view; an inflated layout becomes its only child.
        setRootView(FrameLayout(getHostActivity()))
        val layoutId = getLayoutId()
        // A layout id of 0 or below, or a failed inflation, leaves the root empty.
        if (layoutId > 0) {
            var rootView: View? = null
            try {
                rootView = inflater.inflate(layoutId, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (rootView != null) {
                getRootView().addView(rootView)
            }
        }
        // The presenter's onCreate runs after inflation.
        presenter?.onCreate()

        return getRootView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        presenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coroutineSupport?.destroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener gets this fragment rather than the Dialog; pending coroutine jobs are
        // cancelled after it runs.
        if (::dismissListener.isInitialized) {
            dismissListener.onDismiss(this)
        }
        coroutineSupport?.cancelJobs()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        presenter?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        // Reapplies the default 80% width on every resume, so a subclass that wants another size
        // must set it after calling super.onResume.
        setDialogWidth()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (::cancelListener.isInitialized) {
            cancelListener.onCancel(this)
        }
    }

    override fun showError(error: String) {
        showToast(error)
    }

    override fun showLoading() {
        showLoading("加载中…")
    }

    override fun showLoading(msg: String) {


        // Before onAttach there is no activity to show anything on.
        if (!::activity.isInitialized) {
            return
        }

        if (!isActivityFinishing() && isAdded) {
            // A BaseActivity host shows its own loading UI; otherwise a dialog owned by this
            // fragment is used.
            if (getHostActivity() is BaseActivity) {
                val baseActivity = getHostActivity() as BaseActivity
                baseActivity.showLoading(msg)
            } else {
                // A new loading dialog is built only when none exists or the last one is hidden,
                // so a visible dialog keeps its old message.
                if (loadingDialog == null || loadingDialog?.isShowing == false) {
                    val builder = HMUILoadingDialog.Builder(getHostActivity())
                    builder.setMessage(msg)
                    loadingDialog = builder.create()
                    loadingDialog?.setCanceledOnTouchOutside(true)
                    loadingDialog?.setCancelable(true)
                }
                loadingDialog?.show()
            }
        }

    }

    override fun hideLoading() {

        if (!::activity.isInitialized) {
            return
        }

        // Also proceeds after detaching as long as a local loading dialog still exists.
        if (!isActivityFinishing() && (isAdded || loadingDialog != null)) {
            if (getHostActivity() is BaseActivity) {
                (getHostActivity() as BaseActivity).hideLoading()
            } else {
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                    // Cleared so the next showLoading builds a fresh dialog; a dialog that exists
                    // but is hidden is kept.
                    loadingDialog = null
                }
            }
        }
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    protected fun showToast(msg: String) {
        if (!::activity.isInitialized) {
            return
        }

        if (isActivityFinishing()) {
            return
        }

        // Empty messages are dropped silently.
        if (TextUtils.isEmpty(msg)) {
            return
        }

        try {
            HMUIToast.toast(getHostActivity(), msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    protected fun getHostActivity(): Activity {
        return activity
    }

    protected fun isActivityFinishing(): Boolean {
        // Throws if called before onAttach, because the activity field is lateinit.
        return getHostActivity().isFinishing()
    }

    protected fun hasLocalData(): Boolean {
        // True when the local accessor returns a non-empty string; null counts as empty.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getLocalAccessor().getLocalData())
    }
}
