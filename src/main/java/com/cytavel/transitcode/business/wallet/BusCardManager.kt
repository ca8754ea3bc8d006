/*
 * Derives bus-card display text and navigation targets from a TransitCardResponse. In most
 * helpers, its open flag chooses between the first purchased card and the offered product. The
 * detail URL built here feeds both openDetail and openCardPage. openDetail always opens the web
 * page and logs a click event, while openCardPage sends open cards to a Flutter page instead. The
 * Context may be null and is passed through to the starters unchanged.
 */
package com.cytavel.transitcode.business.wallet

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.transitcode.environment.BusH5Helper
import com.cytavel.transitcode.flutter.TransitFlutterContainerActivity
import com.cytavel.transitcode.network.model.response.TransitCardResponse
import com.cytavel.transitcode.ubt.TransitClickEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import java.text.SimpleDateFormat
import java.util.Locale

class BusCardManager(private val context: Context?) {

    private fun buildDetailUrl(busCardInfo: TransitCardResponse?): String {
        // The spuId comes from the first card when open and from the product otherwise, and is
        // empty when either is missing. For example, an open response with no cards yields a URL
        // ending in #/TicketDetail?spuId=.
        var spuId = if (busCardInfo == null) {
            ""
        } else if (busCardInfo.open) {
            firstCard(busCardInfo)?.spuId ?: ""
        } else {
            busCardInfo.product?.spuId ?: ""
        }
        val url = BusH5Helper.getPageUrl("")
        // The query parameters are appended before the hash route, so they stay in the query part
        // rather than the fragment.
        return BusH5Helper.appendParams(url, "hiddenNavBar", "1", "from", "1") + "#/TicketDetail?spuId=$spuId"
    }
    /**
     * Returns null for a null or empty list instead of throwing on get(0).
     */
    private fun firstCard(busCardInfo: TransitCardResponse): TransitCardResponse.CardInfo? =
        busCardInfo.cards?.takeIf { it.isNotEmpty() }?.get(0)

    fun openDetail(busCardInfo: TransitCardResponse?) {
        val url = buildDetailUrl(busCardInfo)
        WebStarter.with(context).setUrl(url).start()
        TransitUbt.onEvent(
            TransitClickEventValue.getWalletBusCardBtn(),
            "businessType" to if (busCardInfo == null || !busCardInfo.open) "0" else "1"
        )
    }

    fun openCardPage(busCardInfo: TransitCardResponse?) {
        val url = buildDetailUrl(busCardInfo)
        // A null or not-open response goes to the web detail page; an open one goes to the Flutter
        // card page with an empty parameter map.
        if (busCardInfo == null || !busCardInfo.open) {
            WebStarter.with(context).setUrl(url).start()
        } else {
            TransitFlutterContainerActivity.openMyCardPage(context, hashMapOf())
        }
    }

    /**
     * Because && binds tighter than ||, an open response returns count even when its cards list is
     * empty.
     */
    fun getCount(busCardInfo: TransitCardResponse?): Int {
        // Zero when the card is not open and no product is offered, as the cell then shows no row.
        return if (busCardInfo == null || !busCardInfo.open && busCardInfo.product == null) 0 else busCardInfo.count
    }

    fun isOpen(busCardInfo: TransitCardResponse): Boolean {
        return busCardInfo.open
    }

    fun getActionText(busCardInfo: TransitCardResponse): String {
        return if (busCardInfo.open) "续费" else "购买"
    }

    fun getCardName(busCardInfo: TransitCardResponse): String {
        val card = if (busCardInfo.open) firstCard(busCardInfo) else busCardInfo.product
        return card?.name ?: ""
    }

    fun getProductTitle(busCardInfo: TransitCardResponse): String {
        return busCardInfo.product?.title ?: ""
    }

    fun getExpirationText(busCardInfo: TransitCardResponse): String {
        val card = firstCard(busCardInfo) ?: return ""
        // Returns "" for a missing card or an expiration of zero or less. Seconds are multiplied
        // by 1000 for SimpleDateFormat, and no leading newline is added.
        val expirationTime = card.expiration.takeIf { it > 0 } ?: return ""
        val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(expirationTime * 1000)
        return "有效期至: $dateStr"
    }

    fun getCouponText(busCardInfo: TransitCardResponse): String {
        // Reads the first card regardless of the open flag.
        return firstCard(busCardInfo)?.coupon ?: ""
    }

}
