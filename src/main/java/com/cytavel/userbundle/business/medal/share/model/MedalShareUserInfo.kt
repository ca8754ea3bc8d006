package com.cytavel.userbundle.business.medal.share.model

import java.io.Serializable

/**
 * Who shares and what: the whole medal story (shareType 0) or one medal (shareType 1).
 */
class MedalShareUserInfo : Serializable {
    var shareType: Int = 0
    var nickName: String? = null
    var headImageUrl: String? = null
    var sex: Int = 0
    var medalNum: Int = 0
    var rank: String? = null
    var medalName: String? = null
    var medalUrl: String? = null
    var singleRank: String? = null
}
