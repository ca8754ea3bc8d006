package com.cytavel.userbundle.business.me.model.entity

/**
 * The green energy the user's rides earned.
 */
class MeMayiEnegyInfo {
    var title: String? = null
    var energy: String? = null
    var desc: String? = null
    var url: String? = null
}
