package com.cytavel.userbundle.utils

import com.cytavel.user.service.actions.model.UserModuleInitConfig

/**
 * Holds the module options set once at start up (see UserModule).
 */
object UserModuleConfigInstance {

    private var config: UserModuleInitConfig? = null

    @JvmStatic
    fun init(config: UserModuleInitConfig?) {
        this.config = config
    }

    /**
     * Null until the host has set a config.
     */
    @JvmStatic
    fun getOrNull(): UserModuleInitConfig? = config
}
