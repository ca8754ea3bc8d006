package com.cytavel.ui.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Soft keyboard helpers: show it for an input, hide it, tell whether it is up and follow its
 * changes.
 */
object HMUIKeyboardHelper {

    /** The keyboard counts as up when the visible window is this much lower than the screen. */
    private const val KEYBOARD_MIN_HEIGHT_DP = 100

    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    /** Focuses the input and shows the keyboard; with delay, after that many ms (true: 200 ms). */
    @JvmStatic
    fun showKeyboard(editText: EditText?, delayMillis: Int) {
        editText ?: return
        val show = Runnable {
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            imm(editText.context)?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
        if (delayMillis > 0) Handler(Looper.getMainLooper()).postDelayed(show, delayMillis.toLong()) else show.run()
    }

    @JvmStatic
    fun showKeyboard(editText: EditText?, delay: Boolean) = showKeyboard(editText, if (delay) 200 else 0)

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        imm(view.context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun keyboardHeight(root: View): Int {
        val rect = Rect()
        root.getWindowVisibleDisplayFrame(rect)
        return root.rootView.height - rect.bottom
    }

    private fun isUp(root: View): Boolean =
        keyboardHeight(root) > KEYBOARD_MIN_HEIGHT_DP * root.resources.displayMetrics.density

    @JvmStatic
    fun isKeyboardShowing(activity: Activity?): Boolean {
        val root = activity?.window?.decorView ?: return false
        return isUp(root)
    }

    @JvmStatic
    fun isKeyboardShowing(view: View?): Boolean = view != null && isUp(view.rootView)

    /** Tells listener each time the keyboard comes up (with its height in px) or goes down. */
    @JvmStatic
    fun setKeyboardListener(activity: Activity, listener: (show: Boolean, keyboardHeight: Int) -> Unit) {
        val root = activity.window.decorView
        var last = isUp(root)
        root.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val up = isUp(root)
            if (up != last) {
                last = up
                listener(up, if (up) keyboardHeight(root) else 0)
            }
        })
    }
}
