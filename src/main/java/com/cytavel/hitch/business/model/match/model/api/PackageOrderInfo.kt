/*
 * List item for a package of passenger orders, deserialized from JSON with unknown fields ignored.
 * extraPriceText turns the optional bounty and thanks fee into one styled line, treating null as
 * zero. getItemType returns 0 for every instance in a multi-type list.
 */
package com.cytavel.hitch.business.model.match.model.api

import android.content.Context
import android.text.SpannableStringBuilder

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PackageOrderInfo : MultiItemEntity, Serializable {
    var packageId: String? = null
    var passengers: List<PackageOrderPassengerInfo>? = null
    var sequence: List<String>? = null
    var beforeUbt: BeforeUbtEntity? = null
    var hitchPercent: Double? = null
    var price: Int? = null
    var thanksFee: Int? = null  // 感谢费
    var totalBounty: Int? = null
    var ruleUrl: String? = null // 规则

    fun extraPriceText(context: Context): SpannableStringBuilder {
        val thanksFeeFee = thanksFee ?: 0
        val totalBountyFee = totalBounty ?: 0
        // Every span uses 12dp, converted to pixels for the given context.
        val fontSize = DeviceUtil.dp2px(context, 12.0f)
//        1、含奖励没有感谢费，格式：含奖励x元
//        2、含奖励有感谢费，格式：含奖励x元，感谢费y元
//        3、没有奖励有感谢费，格式：含感谢费x元
//        4、没有奖励没有感谢费，无控件
        val totalBountyExtraPriceText = if (totalBountyFee > 0) {
            RichText.Companion.build(listOf(
                RichText.Content(text = "含奖励", color = "#999999", size = fontSize),
                RichText.Content(text = formatMoney(totalBountyFee), color = "#FF840D", size = fontSize),
                RichText.Content(text = "元", color = "#999999", size = fontSize)
            ))
        } else SpannableStringBuilder()
        val thanksFeeExtraPriceText = if (thanksFeeFee > 0) {
            // The thanks-fee label starts with a full-width comma only when a bounty segment comes
            // before it. For example, bounty 500 and fee 200 give the bounty segment followed by
            // ", thanks fee" and the fee. Bounty 0 and fee 200 give only the "includes thanks fee"
            // segment.
            val thankText = if (totalBountyFee > 0) "，感谢费" else "含感谢费"
            RichText.Companion.build(listOf(
                RichText.Content(text = thankText, color = "#999999", size = fontSize),
                RichText.Content(text = formatMoney(thanksFeeFee), color = "#FF840D", size = fontSize),
                RichText.Content(text = "元", color = "#999999", size = fontSize)
            ))
        } else SpannableStringBuilder()
        // append adds to the bounty builder and returns it; when both amounts are zero or null,
        // the result is an empty builder.
        return totalBountyExtraPriceText.append(thanksFeeExtraPriceText)
    }

    override fun getItemType(): Int {
        return 0
    }

}
