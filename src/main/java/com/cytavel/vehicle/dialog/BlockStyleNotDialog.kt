/*
 * Base dialog fragment that shows either as a plain dialog window or, when isBottomSheet returns
 * true, as a material bottom sheet. The subclass layout is hosted inside a FrameLayout built in
 * onCreateView. The host activity is captured in onAttach, and onCreateDialog, onCreateView and
 * the toast helper need it, so they work only after attach. A CoroutineSupport is made per view
 * and destroyed on view teardown or dismiss. Show and dismiss fall back to transactions that allow
 * state loss when the normal calls throw, and cancel and dismiss events go to optional listeners.
 */
package com.cytavel.vehicle.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R

/**
 * Implements DialogInterface itself so the cancel and dismiss listeners receive this fragment
 * rather than the underlying Dialog.
 */
abstract class BlockStyleNotDialog : DialogFragment(), DialogInterface {
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var blockContainer: FrameLayout? = null
    private var activity: Activity? = null
    private var bitmap: Bitmap? = null
    private var coroutineSupport: CoroutineSupport? = null
    private var closeCallback: ((deviceCode: String, vin: String) -> Unit)? = null
    private var confirmCallback: ((String, String, Boolean, Int) -> Unit)? = null
    fun setCallbacks(confirmCallback: (String, String, Boolean, Int) -> Unit, closeCallBack: (String, String) -> Unit) {
        this.confirmCallback = confirmCallback
        this.closeCallback = closeCallBack
    }

    open fun isBottomSheet(): Boolean {
        return false
    }

    abstract fun getLayoutResId(): Int

    /**
     * Leaves bottom sheets alone and needs the dialog to exist. onResume calls setDialogWidth,
     * which resets the window to 80% width and wrap-content height, so a call made before resume
     * does not last.
     */
    fun setFullScreen() {
        if (isBottomSheet()) {
            return
        }
        val window: Window? = dialog?.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Has no effect until the dialog exists, that is from onCreateDialog onward.
     */
    fun setGravity(gravity: Int = Gravity.CENTER) {
        val window: Window? = dialog?.window
        window?.setGravity(gravity)
    }

    open fun onViewReady() {}

    fun setGravityBottom() {
        setGravity(Gravity.BOTTOM)
    }

    protected fun getCoroutineSupport(): CoroutineSupport? {
        return coroutineSupport
    }

    /**
     * Reaches the BottomSheetBehavior through the view's parent, which must be a FrameLayout with
     * CoordinatorLayout params. In a plain dialog the casts throw and the exception is only
     * printed.
     */
    fun setPeekHeight(height: Int) {
        try {
            val view = view ?: return
            val parent = view.parent as FrameLayout
            val layoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
            val bottomSheetBehavior: BottomSheetBehavior<*>? =
                layoutParams.behavior as BottomSheetBehavior<*>?
            bottomSheetBehavior?.peekHeight = height
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike setPeekHeight, this checks isBottomSheet and uses safe casts, so a missing behavior
     * just skips the callback.
     */
    fun setBottomSheetTouchCancelable() {
        if (!isBottomSheet()) {
            return
        }
        try {
            val view = view ?: return
            val parent = view.parent as FrameLayout
            val layoutParams = parent.layoutParams
            val bottomSheetBehavior: BottomSheetBehavior<*>? =
                if (layoutParams is CoordinatorLayout.LayoutParams) {
                    layoutParams.behavior as? BottomSheetBehavior<*>
                } else {
                    null
                }
            if (bottomSheetBehavior != null) {
                // Replaces any sheet callback set earlier on this behavior.
                bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    // A drag snaps the sheet back to expanded instead of closing it
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Throws if called before onAttach has stored the activity.
     */
    protected fun isActivityFinishing(): Boolean {
        return getActivityOrFail().isFinishing
    }

    /**
     * Example: on a 1080-pixel-wide screen the default 0.8 gives an 864-pixel window, and a
     * percent of 1 or more gives MATCH_PARENT. Height always wraps content. Bottom sheets and a
     * dialog not yet created are left unchanged.
     */
    fun setDialogWidth(percent: Float = 0.8f) {
        if (isBottomSheet()) {
            return
        }
        val window: Window = dialog?.window ?: return
        val screenWidth: Int = resources.displayMetrics.widthPixels
        val dialogWidth: Int = if (percent >= 1f) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            (screenWidth * percent).toInt()
        }
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * onCreateDialog passes this value to BottomSheetDialog, and the DialogFragment default dialog
     * also reads it. Bottom sheets keep the superclass theme, for example one set with setStyle.
     */
    override fun getTheme(): Int {
        return if (isBottomSheet()) {
            super.getTheme()
        } else {
            R.style.AppTheme_VehicleDialog
        }
    }

    protected fun getContainerLayout(): FrameLayout? {
        return blockContainer
    }

    fun setSoftInputAdjustResize() {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    protected fun setCoroutineSupport(coroutineSupport: CoroutineSupport?) {
        this.coroutineSupport = coroutineSupport
    }

    protected fun setActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Throws the same exception type a lateinit property gives when read before onAttach stores
     * the activity.
     */
    protected fun getActivityOrFail(): Activity {
        return activity ?: throw UninitializedPropertyAccessException("lateinit property activity has not been initialized")
    }

    fun setCloseCallback(closeCallback: ((deviceCode: String, vin: String) -> Unit)?) {
        this.closeCallback = closeCallback
    }

    fun getCloseCallback(): ((deviceCode: String, vin: String) -> Unit)? {
        return closeCallback
    }

    fun setConfirmCallback(confirmCallback: ((String, String, Boolean, Int) -> Unit)?) {
        this.confirmCallback = confirmCallback
    }

    fun getConfirmCallback(): ((String, String, Boolean, Int) -> Unit)? {
        return confirmCallback
    }

    fun setCanceledOnTouchOutside(cancelable: Boolean = true) {
        dialog?.setCanceledOnTouchOutside(cancelable)
    }

    /**
     * False while no dialog has been created.
     */
    fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    fun setCancelListener(cancelListener: DialogInterface.OnCancelListener) {
        this.cancelListener = cancelListener
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun getBitmap(): Bitmap? {
        return bitmap
    }

    protected fun setContainer(container: FrameLayout?) {
        blockContainer = container
    }

    /**
     * Captures the host activity that onCreateDialog, onCreateView and showToast depend on.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        setActivity(activity)
    }

    /**
     * Skips quietly when no activity is attached, the activity is finishing, or the message is
     * empty. Any exception from the toast is printed.
     */
    protected fun showToast(msg: String) {
        activity ?: return
        if (isActivityFinishing()) {
            return
        }
        if (TextUtils.isEmpty(msg)) {
            return
        }
        try {
            HMUIToast.toast(getActivityOrFail(), msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True only when the local accessor returns a non-empty value; null counts as empty.
     */
    protected fun hasDbValue(): Boolean {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getLocalAccessor().getLocalData())
    }

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        // Passes this fragment as the DialogInterface after the superclass has handled the cancel.
        cancelListener?.onCancel(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (isBottomSheet()) {
            // Uses the theme from getTheme, which here is the superclass theme.
            val dialog = BottomSheetDialog(getActivityOrFail(), theme)
            dialog
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A new CoroutineSupport is made each time the view is created, replacing the one
        // onDestroyView destroyed.
        coroutineSupport = CoroutineSupport()
        blockContainer = FrameLayout(getActivityOrFail())
        val id = getLayoutResId()
        // An id of 0 or less leaves the frame empty for subclasses to fill through
        // getContainerLayout.
        if (id > 0) {
            var inflateView: View? = null
            try {
                // Inflated without a parent, so the root's layout attributes are not applied and
                // the child gets FrameLayout's default params when added. An inflate failure is
                // printed and leaves the frame empty.
                inflateView = inflater.inflate(id, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (null != inflateView) {
                getContainerLayout()?.addView(inflateView)
            }
        }
        return blockContainer
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A dismiss also triggers this teardown, so destroy can run on the same CoroutineSupport
        // both here and in onDismiss.
        coroutineSupport?.destroy()
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // The listener gets this fragment as the DialogInterface.
        dismissListener?.onDismiss(this)
        coroutineSupport?.destroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the default 80% width on every resume, overriding any earlier window layout.
        setDialogWidth()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Tags the fragment with the concrete class name, so two instances of one subclass share a
     * tag.
     */
    open fun showDialog(fm: FragmentManager) {
        show(fm, this::class.java.name)
    }

    /**
     * Returns early if this instance's dialog is already showing. If super.show throws, for
     * example after the host saved its state, it retries with a commit that allows state loss. A
     * failure there is only printed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            if (isShowing()) {
                return
            }
            super.show(manager, tag)
        } catch (npe: Exception) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Falls back to dismissAllowingStateLoss when the normal dismiss throws, for example after the
     * host saved its state.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Cancelling the dialog leads to onCancel and then the cancel listener. Nothing happens when
     * no dialog exists.
     */
    override fun cancel() {
        dialog?.cancel()
    }

    companion object {
        const val errorImageUrl = "https://resource.example/bg_error.png"
    }
}
