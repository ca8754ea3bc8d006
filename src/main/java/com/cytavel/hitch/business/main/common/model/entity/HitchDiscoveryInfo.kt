package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable

/** The destination areas found for the driver and the passengers in all of them. */
class HitchDiscoveryInfo : Serializable {
    var itemList: ArrayList<HitchDiscoveryItem> = ArrayList()
    var total: Int = 0
}
