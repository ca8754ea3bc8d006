package com.cytavel.hitch.business.base.dialog

import android.app.Dialog
import androidx.fragment.app.DialogFragment

/**
 * One pop-up that takes its turn through [HitchDialogPriorityShowUtil]: the util calls [show]
 * when the pop-up may show, [dismiss] when a more important one replaces it, and
 * [onShowFailBecauseLowerPriority] then [onDiscard] when a more important one is already up.
 */
abstract class HitchPriorityDialogTask<T>(val target: T) {

    /** The pop-up may show now. */
    open fun show() {
        onReadyToShow()
        onShow()
    }

    /** A more important pop-up takes the place of this one. */
    open fun dismiss() {
        onDismiss()
    }

    open fun cancel() {
    }

    open fun onReadyToShow() {
    }

    open fun onShow() {
    }

    open fun onDismiss() {
    }

    open fun onShowFailBecauseLowerPriority() {
    }

    open fun onTimeout() {
    }

    /** The pop-up will not show this time. */
    open fun onDiscard() {
    }

    /** Whether the pop-up is still on screen. */
    open fun isShowing(): Boolean = when (val t = target) {
        is DialogFragment -> t.dialog?.isShowing == true
        is Dialog -> t.isShowing
        else -> false
    }
}
