package com.cytavel.userbundle.business.login.check.zmfree

import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R

/**
 * After a sign-in (or a phone change) that the server says can ride deposit-free with Zhima
 * credit: offers to open it (its page), then closes the page the check ran on.
 */
class LoginCheckZmFreeImpl(private val context: Context, private val view: BaseView) {

    /**
     * [scene] says where the check runs (1 sign-in, 2 phone change); [zmxyFreeResult] is the
     * server's answer. Without an offer the page just closes; [onDone] is called either way.
     */
    fun checkZmFree(scene: Int, zmxyFreeResult: String?, onDone: (() -> Unit)?) {
        if (zmxyFreeResult != UserUtils.ZM_FREE_AVAILABLE) {
            onDone?.invoke()
            view.finish()
            return
        }
        HMUIDialogHelper.Builder02(context)
            .setTitle(context.getString(R.string.user_zm_free_title))
            .setMessage(context.getString(R.string.user_zm_free_message))
            .apply {
                addButton(IDialogContentProvider.ButtonParams().apply {
                    setText(context.getString(R.string.cancel))
                    setStyle(IDialogContentProvider.ButtonParams.STYLE_SECONDARY)
                    setOnClickListener { v: View ->
                        HMUIDialogHelper.dismiss(v)
                        onDone?.invoke()
                        view.finish()
                    }
                })
                addButton(IDialogContentProvider.ButtonParams().apply {
                    setText(context.getString(R.string.user_zm_free_open))
                    setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY)
                    setOnClickListener { v: View ->
                        HMUIDialogHelper.dismiss(v)
                        WebStarter.with(context).setUrl(UserH5Helper.getUrl("zmfree?scene=$scene")).start()
                        onDone?.invoke()
                        view.finish()
                    }
                })
            }
            .build()
            .show()
    }
}
