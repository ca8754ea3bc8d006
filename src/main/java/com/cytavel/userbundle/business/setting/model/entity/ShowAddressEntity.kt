package com.cytavel.userbundle.business.setting.model.entity

/** Whether to show the address entry, and where it leads. */
class ShowAddressEntity {
    var show: Boolean = false
    var url: String? = null
}
