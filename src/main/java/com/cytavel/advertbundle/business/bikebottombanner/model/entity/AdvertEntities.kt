package com.cytavel.advertbundle.business.bikebottombanner.model.entity

/** A group of advert positions shown together (the bottom banner): its position type (4 main, 5 sub) and items in order. */
data class AdvertGroup(
    var posType: Int = 0,
    var advertItems: MutableList<AdvertItem>? = null
)

/** One advert position: its guid (null for an empty slot), picture, link and tracking ids. */
data class AdvertItem(
    var guid: String? = null,
    var posPicUrl: String? = null,
    var link: String? = null,
    var title: String? = null,
    var ubtPageId: String? = null,
    var ubtResourceId: String? = null
) {
    companion object {
        /** An empty slot (filled with the default picture). */
        val EMPTY: AdvertItem
            get() = AdvertItem()
    }
}
