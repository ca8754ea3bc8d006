package com.cytavel.vehicle.ext

import android.app.Activity
import android.view.View
import java.util.WeakHashMap

/** The route link each open page was reached by, for the debug tools to show. */
private val debugUris = WeakHashMap<Activity, String>()

/** Remembers [uri], the route link that opens this page, for the debug tools. */
fun Activity.setDbgIpChange(uri: String) {
    debugUris[this] = uri
}

/** Runs [action] on a long press anywhere on the page's content (a debug entry). */
fun Activity.setDbgLongClickChange(action: () -> Unit) {
    findViewById<View>(android.R.id.content)?.setOnLongClickListener {
        action()
        true
    }
}
