package com.cytavel.hitch.business.widget.keyboard.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchPanelRelativeLayout

/** The soft keyboard: showing and hiding it, and telling a page when it opens or closes. */
object KeyboardUtil {

    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Watches [activity]'s window for the keyboard: [listener] hears each change (true shown); the [panel] takes
     * the keyboard's height.
     */
    @JvmStatic
    fun attach(
        activity: Activity,
        panel: KPSwitchPanelRelativeLayout?,
        listener: (isShowing: Boolean) -> Unit
    ): ViewTreeObserver.OnGlobalLayoutListener {
        val content = activity.findViewById<View>(android.R.id.content)
        var showing = false
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            content.getWindowVisibleDisplayFrame(rect)
            val keyboardHeight = content.rootView.height - rect.bottom
            val nowShowing = keyboardHeight > content.rootView.height / 5
            if (nowShowing) panel?.refreshHeight(keyboardHeight)
            if (nowShowing != showing) {
                showing = nowShowing
                listener(nowShowing)
            }
        }
        content.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return layoutListener
    }
}
