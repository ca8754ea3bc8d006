package com.cytavel.pegasus.ecommerce.model.entity

/** One entry of the goods feed: a goods item, or (by [cardType]) a banner, section or live card. */
class ECommerceEntity {
    var itemId: String? = null
    var skuId: String? = null
    var traceId: String? = null
    var itemName: String? = null
    var listItemUrl: String? = null
    var salePrice: Double? = null
    var originalPrice: Double? = null
    var preferentialPrice: Double? = null
    var finalPrice: Double? = null
    var priceTypeLabel: String? = null
    var couponDesc: MutableList<String>? = null
    var itemLabels: List<ECItemLabel>? = null
    var activityInfo: ECActivityInfo? = null
    /** "1" banner, "2" section, "5" live; null or other: a goods item. */
    var cardType: String? = null
    var bannerId: String? = null
    var bannerImageUrl: String? = null
    var bannerLink: String? = null
    var brandActList: List<ECBrandActEntity>? = null
    var liveActivityList: List<ECLiveActivity>? = null
    var leftLiveActivityList: MutableList<ECLiveActivity>? = null
    var rightLiveActivityList: MutableList<ECLiveActivity>? = null

    @Transient
    var hasExposed: Boolean = false
}

class ECItemLabel {
    var labelName: String? = null
}

class ECActivityInfo {
    var salePrice: Double? = null
    var activityDTO: ECActivityDTO? = null
}

class ECActivityDTO {
    var activitySceneConfigDTO: ECActivitySceneConfig? = null
}

class ECActivitySceneConfig {
    var sceneTag: String? = null
}

/** A live stream shown on a live card. */
class ECLiveActivity {
    var title: String? = null
    var coverUrl: String? = null
    var liveUrl: String? = null
}
