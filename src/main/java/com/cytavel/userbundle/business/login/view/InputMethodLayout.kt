package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's visible area to tell when the soft keyboard opens or closes.
 * States: [KEYBOARD_STATE_SHOW] (-3), [KEYBOARD_STATE_HIDE] (-2).
 */
class InputMethodLayout(activity: Activity?) {

    interface KeyboardsChangeListener {
        fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int)
    }

    private val rootView: View? = activity?.window?.decorView
    private var listener: KeyboardsChangeListener? = null
    private var keyboardShown = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val root = rootView ?: return@OnGlobalLayoutListener
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val keyboardHeight = root.height - visible.bottom
        // a quarter of the screen hidden is a keyboard, less is a navigation or status bar
        val shown = keyboardHeight > root.height / 4
        if (shown != keyboardShown) {
            keyboardShown = shown
            listener?.onKeyBoardStateChange(
                if (shown) KEYBOARD_STATE_SHOW else KEYBOARD_STATE_HIDE,
                if (shown) keyboardHeight else 0,
                visible.bottom
            )
        }
    }

    fun setKeyboardStateListener(listener: KeyboardsChangeListener) {
        this.listener = listener
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun onDestroy() {
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        listener = null
    }

    companion object {
        const val KEYBOARD_STATE_SHOW = -3
        const val KEYBOARD_STATE_HIDE = -2
    }
}
