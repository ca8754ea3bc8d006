// Stand-in for the Anko (org.jetbrains.anko, not served by the registry) helpers that the app calls.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [f] on the main thread: at once when called there, else posted to it. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else mainHandler.post { f() }
}

inline fun Fragment.runOnUiThread(crossinline f: () -> Unit) {
    activity?.runOnUiThread { f() }
}

/** Places the view with these layout params below [view], which must have an id. */
fun RelativeLayout.LayoutParams.below(view: View) {
    val id = view.id
    if (id == View.NO_ID) throw AnkoException("Id is not set for $view")
    addRule(RelativeLayout.BELOW, id)
}
