package com.cytavel.userbundle.business.me.model.entity

import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo

/**
 * Everything the "me" tab shows, in one answer.
 */
class MePageInfo {
    var userInfo: MineInfo? = null
    var headerFunctions: MutableList<HeaderFunctionInfo>? = null
    var entrances: MutableList<GridInfo>? = null
    var recommendList: List<GridInfo>? = null
    var moreList: List<GridInfo>? = null
    var recentGameList: List<GridInfo>? = null
    var recentGameMoreUrl: String? = null
    var gameIcon: String? = null
    var vipInfo: MeVipInfo? = null
    var energyInfo: MeMayiEnegyInfo? = null
    var travelData: TravelDataEntranceInfo? = null
    var notice: String? = null
    var unreadCount: Int = 0
}
