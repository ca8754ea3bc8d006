/*
 * Holds the process-wide server environment, built from a tag by initEnvironment.
 */
package com.cytavel.transitcode.environment

object BusComponent {

    lateinit var serverEnvironment: BusNewEnvironment

    fun initEnvironment(envTag: String) {
        serverEnvironment = BusNewEnvironment(envTag)
    }
}
