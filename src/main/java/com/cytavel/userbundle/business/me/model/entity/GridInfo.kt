package com.cytavel.userbundle.business.me.model.entity

/**
 * One entry of the "me" tab's grids and entrance cards: what it shows and where it leads.
 */
class GridInfo {
    var title: String? = null
    var subTitle: String? = null
    var icon: String? = null
    var url: String? = null
    var key: String? = null
    var needLogin: Boolean = false
}
