package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.clip.model.MatchEntity

/**
 * The dialogs of a clipboard command. A subclass gives its layout ([getLayoutResId]) and binds it
 * ([bindView]); this class shows it without a title, lets it fit its window ([adjustWindow]),
 * opens links, tracks the dialog's exposure and taps and tells [dialogCallback] and the dismiss
 * callback how it went.
 */
abstract class BasePinCodeDialog : DialogFragment() {

    /** Told whether the dialog could be shown. */
    interface DialogCallback {
        fun onShown()
        fun onShowFailed(reason: String)
        fun onDismissed()
    }

    var dialogCallback: DialogCallback? = null

    /** Work the dialog runs before it shows (ended with the dialog). */
    var coroutineSupport: CoroutineSupport? = null

    private var onDismissCallback: (() -> Unit)? = null

    abstract fun getLayoutResId(): Int

    abstract fun bindView(rootView: View, bundle: Bundle?)

    open fun adjustWindow(dialog: Dialog?) {
    }

    open fun onAttachActivity(context: AppCompatActivity) {
    }

    open fun onDialogDismiss() {
    }

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    /** Shows the dialog over [context]. */
    open fun show2(context: AppCompatActivity) {
        if (context.supportFragmentManager.isStateSaved) {
            dialogCallback?.onShowFailed("Activity state already saved")
            return
        }
        onAttachActivity(context)
        show(context.supportFragmentManager, javaClass.simpleName)
        dialogCallback?.onShown()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        adjustWindow(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        coroutineSupport?.destroy()
        onDialogDismiss()
        dialogCallback?.onDismissed()
        onDismissCallback?.invoke()
    }

    fun closeDialog() {
        dismissAllowingStateLoss()
    }

    /** Opens [link] over the activity the dialog shows on, then closes the dialog. */
    fun openLink(link: String?) {
        openLinkWithContext(activity, link)
    }

    fun openLinkWithContext(context: Context?, link: String?) {
        if (context != null && !link.isNullOrEmpty()) HelloRouter.navigate(context, link)
        closeDialog()
    }

    protected open fun onEntityBind(entity: MatchEntity?) {
        entity ?: return
        HiUBT.getInstance().track(ExposeEvent("platform", "app_home_new", "platform_kl_tc", "platform_kl_tc", 1).also {
            it.putBusinessInfo("command", entity.command)
            it.putBusinessInfo("channelCode", entity.channelCode)
        })
    }

    protected open fun onConfirmClick(entity: MatchEntity) {
        track("platform_kl_tc_confirm", entity)
    }

    protected open fun onCloseClick(entity: MatchEntity?) {
        track("platform_kl_tc_close", entity)
    }

    private fun track(button: String, entity: MatchEntity?) {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_home_new", button).also {
            it.putBusinessInfo("command", entity?.command)
            it.putBusinessInfo("channelCode", entity?.channelCode)
        })
    }
}
