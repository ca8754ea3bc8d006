package com.cytavel.routerprotocol.service.transitcodebundle.services.model

import java.io.Serializable

/** The user's bus cards as the transit-code module hands them to other modules. */
class TransitCardsInfo : Serializable {

    val cards: ArrayList<CardInfo> = ArrayList()

    class CardInfo : Serializable {
        var name: String? = null
        var title: String? = null
        var coupon: String? = null
        var expiration: Long = 0L
        var spuId: String? = null
        val benefits: ArrayList<BenefitInfo> = ArrayList()
    }

    class BenefitInfo : Serializable {
        var name: String? = null
        var desc: String? = null
        var remaining: Int = 0
    }
}
