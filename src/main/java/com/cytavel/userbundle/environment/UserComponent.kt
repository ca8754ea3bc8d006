package com.cytavel.userbundle.environment

import com.cytavel.balance.environment.UserEnvironment

/**
 * The user module's server environment: the same one the balance module keeps (hosts, TCP
 * address, H5 environment), so both modules always talk to the same servers.
 */
class UserComponent private constructor() {

    val environment: UserEnvironment?
        get() = com.cytavel.balance.environment.UserComponent.getInstance().environment

    fun init(environment: String) {
        com.cytavel.balance.environment.UserComponent.getInstance().init(environment)
    }

    companion object {
        private val INSTANCE = UserComponent()

        @JvmStatic
        fun getInstance(): UserComponent = INSTANCE
    }
}
