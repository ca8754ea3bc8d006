package com.cytavel.userbundle.utils

import android.app.Application

/**
 * The application the user module was initialized with (see UserModule).
 */
object ApplicationInstance {

    private var application: Application? = null

    @JvmStatic
    fun setApplication(application: Application?) {
        this.application = application
    }

    @JvmStatic
    fun hasApplication(): Boolean = application != null

    @JvmStatic
    fun getApplication(): Application = application!!
}
