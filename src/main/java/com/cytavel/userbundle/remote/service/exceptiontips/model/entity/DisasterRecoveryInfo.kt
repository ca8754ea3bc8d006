package com.cytavel.userbundle.remote.service.exceptiontips.model.entity

/**
 * A notice of a service disruption: its text, and how often it may pop up ([numberOfWindows]
 * times, unless [ejectWindowsNolimit]).
 */
class DisasterRecoveryInfo {
    var guid: String? = null
    var title: String? = null
    var text: String? = null
    var ejectWindowsNolimit: Boolean = false
    var numberOfWindows: Int = 1
}
