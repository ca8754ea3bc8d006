package com.cytavel.vehicle

import android.content.Context

/** The application context, set once at start by the module that starts first, for code that has no context of its own. */
object ContextProvider {
    private var context: Context? = null

    @JvmStatic
    fun getContext(): Context? = context

    @JvmStatic
    fun setContext(context: Context?) {
        this.context = context?.applicationContext ?: context
    }
}
