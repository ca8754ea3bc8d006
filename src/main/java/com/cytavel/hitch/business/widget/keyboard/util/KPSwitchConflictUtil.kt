package com.cytavel.hitch.business.widget.keyboard.util

import android.view.View
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchPanelRelativeLayout

/**
 * Switches between the keyboard and a panel in its place: tapping [switchView] shows the panel (hiding the
 * keyboard) or, when the panel shows, brings the keyboard back to [focusView]; [listener] hears which (true the
 * panel). Tapping the input while the panel shows also brings the keyboard back.
 */
object KPSwitchConflictUtil {

    @JvmStatic
    fun attach(
        panel: KPSwitchPanelRelativeLayout,
        switchView: View,
        focusView: View,
        listener: (view: View, switchToPanel: Boolean) -> Unit
    ) {
        switchView.setOnClickListener { view ->
            val toPanel = panel.visibility != View.VISIBLE
            if (toPanel) {
                KeyboardUtil.hideKeyboard(focusView)
                panel.visibility = View.VISIBLE
            } else {
                panel.visibility = View.GONE
                KeyboardUtil.showKeyboard(focusView)
            }
            listener(view, toPanel)
        }
        focusView.setOnClickListener {
            if (panel.visibility == View.VISIBLE) {
                panel.visibility = View.GONE
                listener(switchView, false)
            }
        }
    }
}
