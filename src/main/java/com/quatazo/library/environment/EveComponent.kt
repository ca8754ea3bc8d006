package com.quatazo.library.environment

/**
 * The environment of the quatazo library's network client: where its server is and what to do when a
 * connectivity test of it fails. The app sets it at start; without one the client uses its built-in address.
 */
object EveComponent {

    /** One environment of the library (release, test, ...). */
    interface Environment {
        fun getServerUrl(): String?
        fun onTestFailed() {}
    }

    @Volatile
    private var environment: Environment? = null

    @JvmStatic
    fun setEnvironment(environment: Environment?) {
        this.environment = environment
    }

    @JvmStatic
    fun getEnvironment(): Environment? = environment
}
