package com.cytavel.expose

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.jingyao.freight.R

/**
 * Tells once when its view comes into sight (drawn, shown and at least partly on screen). Setting a
 * new listener, as a list does when it binds a recycled row, arms it again.
 */
class ExposeViewAdapter internal constructor(private val view: View) {

    private var listener: ((ExposeViewAdapter) -> Unit)? = null
    private var exposed = false

    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        check()
        true
    }

    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnPreDrawListener(preDrawListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            }
        })
        if (view.isAttachedToWindow) {
            view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }
    }

    fun setExposeListener(listener: (ExposeViewAdapter) -> Unit) {
        this.listener = listener
        exposed = false
    }

    /** Reports the exposure if the view is in sight and was not reported yet. */
    fun check() {
        if (exposed || listener == null) return
        if (view.isShown && view.getGlobalVisibleRect(Rect())) {
            exposed = true
            listener?.invoke(this)
        }
    }
}

/**
 * The exposure tracker of [view], made on first use.
 */
fun findExposeViewAdapter(view: View?): ExposeViewAdapter? {
    view ?: return null
    return view.getTag(R.id.expose_view_adapter) as? ExposeViewAdapter
        ?: ExposeViewAdapter(view).also { view.setTag(R.id.expose_view_adapter, it) }
}

/**
 * Checks the trackers of all views inside this scrolling container whenever it scrolls.
 */
fun View.checkExpose() {
    viewTreeObserver.addOnScrollChangedListener { checkTree(this) }
}

private fun checkTree(view: View) {
    (view.getTag(R.id.expose_view_adapter) as? ExposeViewAdapter)?.check()
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) checkTree(view.getChildAt(i))
    }
}
