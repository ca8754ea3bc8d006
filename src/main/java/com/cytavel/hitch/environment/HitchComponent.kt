package com.cytavel.hitch.environment

/**
 * The hitch module's environment tag ("pro", "fat" or "uat"), set once when the module starts;
 * "pro" before that.
 */
object HitchComponent {

    @Volatile
    private var env: String = "pro"

    @JvmStatic
    fun setEnv(envTag: String?) {
        env = envTag?.takeIf { it.isNotEmpty() } ?: "pro"
    }

    @JvmStatic
    fun getEnvironment(): String = env
}
