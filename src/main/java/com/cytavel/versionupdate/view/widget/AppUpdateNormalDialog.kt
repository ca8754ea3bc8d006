/*
 * A plain Dialog that adjusts its window just before showing. It is built either with a default
 * theme or as cancelable with a cancel listener.
 */
package com.cytavel.versionupdate.view.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.FrameLayout
import com.jingyao.freight.R

class AppUpdateNormalDialog : Dialog {

    @JvmOverloads
    constructor(context: Context, theme: Int = R.style.app_update_normal_dialog) : super(context, theme)

    constructor(
        context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener)

    override fun show() {
        window?.let {
            // Removing the decor padding lets the MATCH_PARENT width reach both screen edges,
            // while the height wraps the content and the window stays centred.
            it.decorView.setPadding(0, 0, 0, 0)
            it.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
        }
        super.show()
    }
}
