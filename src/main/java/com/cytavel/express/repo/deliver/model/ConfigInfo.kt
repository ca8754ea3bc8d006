package com.cytavel.express.repo.deliver.model

import java.io.Serializable

/** The delivery module's settings (texts, limits, page addresses); every field has a default. */
class ConfigInfo : Serializable {
    var expressTabName: String = "送物品"
    var homeBgUrl: String = ""
    var hitchTopPicUrl: String = ""
    var hitchDeliverPageUrl: String? = null
    var hbirdTopPicUrl: String = ""
    var hbirdBannerUrl: String = ""
    var hbirdDeliverPageUrl: String? = null
    var hbirdDiscoverUrl: String? = null
    var hbirdNativeUrl: String = ""
    var hbirdAdEnabled: Boolean = false
    var hbirdBannerEnabled: Boolean = false
    var externalAccessConfigs: List<ExternalAccessConfig> = emptyList()

    /** Whether the publish page opens the sender's own form (else the shared contact form). */
    var sender: Boolean = true
    var addressTip: String = ""
    /** The longest delivery, in km. */
    var maxDistance: Int = 100
    var goodsTips: String = ""
    var photoTips: String = ""
    var remarkTips: String = ""
    var insuranceTips: String = ""
    var insuranceInfo: InsuranceInfo = InsuranceInfo()
    var valueEnabled: Boolean = true
    var valueTips: String = ""
    /** The highest declared value, in yuan. */
    var maxInsureAmount: Int = 20000
    var unpaidAutoCancelMinutes: Int = 15
    var superGoodsPreJourneyDetailText: String = ""
    var superGoodsJourneyDetailInstantText: String = ""
    var textCollection: TextCollection = TextCollection()

    class InsuranceInfo : Serializable {
        var insuranceText: String = ""
        var insuranceUrl: String = ""
    }
}
