package com.cytavel.userbundle.business.me.model.entity

/**
 * The membership reminder of the "me" tab.
 */
class MeVipInfo {
    var showVip: Boolean = false
    var levelName: String? = null
    var remindText: String? = null
    var buttonText: String? = null
    var url: String? = null
}
