package com.cytavel.hitch.business.model.details.model.entity

import com.jingyao.freight.R
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A package (several passengers) pre-order of the driver. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverPackagePreOrderDetail : Serializable {
    var packageId: String? = null
    var passengers: List<PaxPackagePreOrderDetail?>? = null
    var price: Int? = null
    var bargainPrice: Int? = null
    var thanksFee: Int? = null
    var totalBounty: Int? = null

    /** "含奖励x元，感谢费y元"-style extra text of the package price. */
    fun extraPriceText(context: android.content.Context): CharSequence {
        val parts = ArrayList<String>()
        totalBounty?.takeIf { it > 0 }?.let { parts.add(context.getString(R.string.hitch_price_extra_bounty, it / 100.0)) }
        thanksFee?.takeIf { it > 0 }?.let { parts.add(context.getString(R.string.hitch_price_extra_thanks_fee, it / 100.0)) }
        return parts.joinToString("，")
    }
}
