package com.cytavel.userbundle.business.medal.model.entity

import java.io.Serializable

/** Where the user stands in the city's medal ranking. */
class MedalRankingInfo {
    var rank: String = "0"
}

/** One row of the city's medal ranking. */
class MedalRankingListItem {
    var rank: String = "0"
    var userNewId: String = ""
    var userNickName: String? = null
    var medalNum: Int = 0
}

/** One medal in the user's medal story. */
class MedalShareListItem : Serializable {
    var medalGuid: String? = null
    var medalName: String? = null
    var medalIcon: String? = null
    var medalDate: String = "0"
    var medalRank: String? = null
    var shareDesc: String? = null
}

/** A user's medal wall. */
class MedalHomeInfo {
    var userNewId: String? = null
    var nickName: String? = null
    var headImageUrl: String? = null
    var sex: Int = 0
    var medalNum: Int = 0
    var rank: String? = null
    var medals: List<MedalShareListItem>? = null
}

class MedalRankingPage {
    var list: ArrayList<MedalRankingListItem>? = null
    var hasMore: Boolean = false
}
