package com.cytavel.routerprotocol.service.homepage.model

/** One entry of the home service grid, as other parts read it. */
class HomeGridItem {
    var businessType: String? = null
    var gridName: String? = null
    var bigImg: String? = null
    var guid: String? = null
    var littleImg: String? = null
    var configType: Int = 0
    var businessClassify: Int = 0
    var mainBusiness: Int = 0
    var mainViewStyle: Boolean = false
}
