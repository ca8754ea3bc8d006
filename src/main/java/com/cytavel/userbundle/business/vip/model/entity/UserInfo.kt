package com.cytavel.userbundle.business.vip.model.entity

/** The member shown at the top of the membership page. */
class UserInfo {
    var nickName: String? = null
    var avatar: String? = null
    var sex: Int = 0
}
