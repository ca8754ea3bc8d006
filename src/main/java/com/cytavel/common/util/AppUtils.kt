package com.cytavel.common.util

import android.app.Application
import android.content.Context

/** Holds the application for code that has no context of its own (set once at the module's start). */
object AppUtils {

    private var application: Application? = null

    @JvmStatic
    fun init(app: Application?) {
        if (app != null) application = app
    }

    /** The application's package name ("" before [init]). */
    @JvmStatic
    fun getAppPackageName(): String = application?.packageName.orEmpty()

    /** The application context, when set. */
    @JvmStatic
    fun getContext(): Context? = application
}
