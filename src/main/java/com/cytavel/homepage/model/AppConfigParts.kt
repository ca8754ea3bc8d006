package com.cytavel.homepage.model

/** Which home page version the grid uses. */
class PageTypeVer {
    var newGrid: Boolean = false
}

/** A feature's version rule. */
class VersionConfig {
    var version: String? = null
    var show: Boolean = false
}

/** Whether manual city switching is offered. */
class CitySwitchConfigEntity {
    var enable: Boolean = false
}

/** Whether the transit-code shortcut shows. */
class DisplayBusConfigEntity {
    var show: Boolean = false
}

/** Grey-release switches of the home page. */
class GrayModeConfig {
    var turnGray: Boolean = false
}

/** A tag of the user a task is meant for. */
class UserTagEntity {
    var key: String? = null
    var value: String? = null
}
