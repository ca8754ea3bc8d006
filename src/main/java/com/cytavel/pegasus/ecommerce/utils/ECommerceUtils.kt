package com.cytavel.pegasus.ecommerce.utils

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import java.math.BigDecimal
import java.math.RoundingMode

/** "12.0" gives 12, "12.5" gives 12 (the whole yuan). */
fun priceStringToInt(price: String?): Int = price?.toDoubleOrNull()?.toInt() ?: 0

/** Yuan with at most two decimals and no trailing zeros: 12.5 gives "12.5", 12.0 gives "12". */
fun Double?.formatMoney(): String {
    val value = this ?: return "0"
    return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}

/** Price labels of the goods feed. */
object ECommerceTextUtils {
    fun buildPriceLabel(hasActivity: Boolean, priceType: String?, context: Context?): String =
        priceType?.takeIf { it.isNotBlank() } ?: if (hasActivity) "活动价" else "优惠价"
}

/** Links of the mall's H5 pages. */
object ECommerceUrlUtils {
    private const val MALL_HOST = "https://m.app.example/hellomall"

    fun buildItemUrl(skuId: String?, itemId: String?, channel: String, pageId: String, traceId: String?): String =
        Uri.parse("$MALL_HOST/item").buildUpon()
            .appendQueryParameter("skuId", skuId ?: "")
            .appendQueryParameter("itemId", itemId ?: "")
            .appendQueryParameter("channel", channel)
            .appendQueryParameter("pageId", pageId)
            .appendQueryParameter("traceId", traceId ?: "")
            .build().toString()

    fun buildMoreUrl(source: String): String =
        Uri.parse("$MALL_HOST/home").buildUpon().appendQueryParameter("source", source).build().toString()
}

/** Fonts from the app's assets ("fonts/<name>.ttf"); null when there is none. */
object TypefaceUtils {
    private val cache = HashMap<String, Typeface?>()

    fun loadTypeface(context: Context, name: String): Typeface? = synchronized(cache) {
        cache.getOrPut(name) {
            try {
                Typeface.createFromAsset(context.assets, "fonts/$name.ttf")
            } catch (e: Exception) {
                null
            }
        }
    }
}

/** A horizontal list of products. */
class ECLinearLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false)
