package com.cytavel.userbundle.business.menu.model.entity

/**
 * The user shown at the top of the "me" tab.
 */
class MineInfo {
    var nickName: String? = null
    var avatar: String? = null
    var sex: Int = 0
    var mobile: String? = null
}
