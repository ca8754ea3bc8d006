package com.cytavel.hitch.business.order.details.view

import android.view.View
import android.widget.TextView

/** The unread badge of a chat entry: the count (99+ above 99) or nothing. */
object HitchIMRedDotViewSetter {
    @JvmStatic
    fun resetRedDot(view: View?, count: Long) {
        view ?: return
        if (count <= 0) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        (view as? TextView)?.text = if (count > 99) "99+" else count.toString()
    }
}
