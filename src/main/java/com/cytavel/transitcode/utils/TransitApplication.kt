package com.cytavel.transitcode.utils

import android.app.Application

/** The application the transit-code module runs in, kept when the module starts. */
object TransitApplication {

    private var application: Application? = null

    fun attach(application: Application) {
        this.application = application
    }

    /** The application; the module must have started ([attach]) first. */
    fun app(): Application = requireNotNull(application) { "TransitCodeModule has not started" }
}
