/*
 * Shows the driver-audit dialogs built on HitchSimpleDialog's builder: a prompt to add missing
 * materials, an audit-in-progress notice and an audit-failed prompt. isFastDriver chooses between
 * two sets of title and content strings. In the two-button dialogs, the positive button runs the
 * caller's action and then dismisses. The negative button dismisses and then runs closeCallback.
 * Only the add-materials dialog logs an exposure and button clicks through HitchUbt.
 */
package com.cytavel.hitch.utils

import android.content.Context

import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.jingyao.freight.R

fun showAddAuditDialog(
    context: Context,
    cancelable: Boolean = true,
    closeCallback: (() -> Unit)? = null,
    onAddClick: (() -> Unit)?
) {
    // The exposure is logged on every call, before the dialog is built.
    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SUPPLY_INFO)
    // with returns the result of build(), and that result is what gets shown.
    with(
        HitchSimpleDialog(context)
            .Builder()
            .isSingleBtn(false)
            .setCancelable(cancelable)) {
        setTitle(context.getString(R.string.hitch_driver_supplementary_materials_notice))
            .setTitleTextSize(15F)
            .setContent(context.getString(R.string.hitch_driver_unsupplementary_materials))
            .setPositiveText(context.getString(R.string.hitch_driver_goto_add))
            .setPositiveClick {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_INFO_SUPPLY)
                // onAddClick runs while the dialog is still showing, and closeCallback is not
                // called on this path.
                onAddClick?.invoke()
                it.dismiss()
            }
            .setNegativeText(context.getString(R.string.hitch_known))
            .setNegativeClick {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_INFO_KNOWN)
                // Here the dialog is dismissed before closeCallback runs, the reverse order of the
                // positive button.
                it.dismiss()
                closeCallback?.invoke()
            }
            .build()
    }.show()
}

/**
 * A single confirm button both dismisses and calls closeCallback. The expression body returns
 * whatever show() returns.
 */
fun showAuditingDialog(
    context: Context,
    cancelable: Boolean = true,
    isFastDriver: Boolean = true,
    closeCallback: (() -> Unit)? = null
) = HitchSimpleDialog(context)
    .Builder()
    .isSingleBtn(true)
    .setCancelable(cancelable)
    .setTitle(
        context.getString(
            if (isFastDriver) R.string.hitch_audit_ing
            else R.string.hitch_auth_checking_title
        )
    )
    .setTitleTextSize(15F)
    .setContent(
        context.getString(
            if (isFastDriver) R.string.hitch_driver_supplementary_materials_authing
            else R.string.hitch_auth_checking_content
        )
    )
    .setConfirmText(context.getString(R.string.hitch_known))
    .setConfirmClick {
        it.dismiss()
        closeCallback?.invoke()
    }
    .build()
    .show()

fun showAuditFailDialog(
    context: Context,
    cancelable: Boolean = true,
    isFastDriver: Boolean = true,
    closeCallback: (() -> Unit)? = null,
    onModifyClick: (() -> Unit)?) {
    with(
        HitchSimpleDialog(context)
            .Builder()
            .isSingleBtn(false)
            .setCancelable(cancelable)) {
        setTitle(
            context.getString(
                if (isFastDriver) R.string.hitch_audit_failed
                else R.string.hitch_auth_check_failure_title
            )
        )
            .setTitleTextSize(15F)
            .setContent(
                context.getString(
                    if (isFastDriver) R.string.hitch_driver_supplementary_materials_unpass
                    else R.string.hitch_auth_check_failure_content
                )
            )
            .setPositiveText(context.getString(R.string.hitch_driver_resubmit))
            .setPositiveClick {
                // onModifyClick runs before dismissal, and closeCallback is not called when this
                // button is pressed.
                onModifyClick?.invoke()
                it.dismiss()
            }
            .setNegativeText(context.getString(R.string.hitch_known))
            .setNegativeClick {
                it.dismiss()
                closeCallback?.invoke()
            }
            .build()
    }.show()
}
