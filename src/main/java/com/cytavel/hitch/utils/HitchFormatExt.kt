package com.cytavel.hitch.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/*
 * Small hitch helpers: money (the server counts in fen, 100 fen = 1 yuan), distances (metres),
 * ratings, colours and sizes. Money and distance texts drop trailing zeros: 1250 fen -> "12.5".
 */

/** Fen to yuan text, at most two decimals: 1250 -> "12.5", 100 -> "1". */
fun Number?.fen2Yuan(): String = fenToYuanText(this?.toDouble() ?: 0.0)

/** Fen to yuan text; the same as [fen2Yuan]. */
fun fenToYuan(fen: Number?): String = fen.fen2Yuan()

/** Fen (as text) to yuan text; text that is no number counts as 0. */
fun String?.fenToYuan(): String = (this?.toDoubleOrNull() ?: 0.0).fen2Yuan()

/** Fen to yuan text where 0 fen gives "0". */
fun Number?.zeroFenToYuan(): String = fen2Yuan()

/** Fen to yuan text. */
fun Number?.yuan(): String = fen2Yuan()

/** Fen to yuan text. */
fun Number?.toYuan(): String = fen2Yuan()

/** Fen to yuan text. */
fun Number?.toYuanString(): String = fen2Yuan()

/** Fen to yuan text. */
fun Number?.formatPrice(): String = fen2Yuan()

/** Fen to yuan text. */
fun Number?.moneyIntToString(): String = fen2Yuan()

/** Fen to yuan text (a money amount of the server). */
fun formatMoney(fen: Number?): String = fen.fen2Yuan()

@JvmName("formatMoneyOf")
fun Number?.formatMoney(): String = fen2Yuan()

/** Fen given as text to yuan text; no number gives "0". */
fun String?.formatMoney(): String = (this?.toDoubleOrNull() ?: 0.0).fen2Yuan()

/** Fen to yuan text for a money value of a message. */
fun Number?.formatMoneyValue(): String = fen2Yuan()

/** Fen to yuan text as the passenger pages show it. */
fun Number?.asMoneyStringPassenger(): String = fen2Yuan()

/** Fen to yuan text of an amount. */
fun Number?.amountText(): String = fen2Yuan()

/** Yuan text (the amount is already in yuan) with at most two decimals. */
fun String?.toMoneyString(): String = trimZeros(BigDecimal(this?.toDoubleOrNull() ?: 0.0).setScale(2, RoundingMode.HALF_UP))

/** Fen to yuan text (the parcel driver's preview of a match order's price). */
fun Number?.toMoneyString(): String = fen2Yuan()

/** A yuan amount given as text, as a float (0 when it is no number). */
fun String?.toPlainFloat(): Float = this?.toFloatOrNull() ?: 0f

fun Number?.toPlainFloat(): Float = this?.toFloat() ?: 0f

/** Yuan (text or number) to fen. */
fun String?.yuanToFen(): Int = (BigDecimal(this?.toDoubleOrNull() ?: 0.0) * BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toInt()

fun Number?.yuanToFen(): Int = (BigDecimal(this?.toDouble() ?: 0.0) * BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toInt()

/** A price already in yuan with two decimals, trailing zeros dropped. */
fun BigDecimal?.bigDecimalToPrice(): String = trimZeros((this ?: BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP))

/** Two decimals, trailing zeros dropped (an amount in yuan). */
fun Number?.format2(): String = trimZeros(BigDecimal(this?.toDouble() ?: 0.0).setScale(2, RoundingMode.HALF_UP))

/** The number with the DecimalFormat pattern, e.g. "#" or "#.#". */
fun Number.formatDecimal(pattern: String): String = DecimalFormat(pattern).format(this)

/** Metres to kilometres text with one decimal at most: 3500 -> "3.5", 12000 -> "12". */
fun Number?.toKmString(): String = metresToKm(this?.toDouble() ?: 0.0)

@JvmName("formatKilometersOf")
fun Number?.formatKilometers(): String = toKmString()

fun formatKilometers(metres: Number?): String = metres.toKmString()

fun Number?.formatKm(): String = toKmString()

/** Metres to kilometres text. */
fun formatDistance(metres: Number?): String = metres.toKmString()

fun formatDistance(metres: String?): String = (metres?.toDoubleOrNull() ?: 0.0).toKmString()

/** A rating with one decimal: 4.95 -> "5.0", null -> "5.0" (a new user starts at full marks). */
fun formatRating(rating: Number?): String = DecimalFormat("0.0").format(rating?.toDouble() ?: 5.0)

@JvmName("formatRatingOf")
fun Number?.formatRating(): String = formatRating(this)

fun formatRating(rating: String?): String = formatRating(rating?.toDoubleOrNull())

@JvmName("formatRatingOfText")
fun String?.formatRating(): String = formatRating(this?.toDoubleOrNull())

/** A rating for display: one decimal. */
fun Number?.toDisplayString(): String = formatRating(this)

fun String?.toDisplayString(): String = formatRating(this?.toDoubleOrNull())

/** Text shown as it is, "" for null. */
fun String?.toDisplayText(): String = this ?: ""

/** The text without blank characters (spaces, tabs, line breaks). */
fun String.trimBlankChars(): String = replace(Regex("\\s"), "")

/** An 11-digit mainland mobile number (starts with 1). */
fun isPhoneNumber(phone: String?): Boolean = phone != null && Regex("^1\\d{10}$").matches(phone)

/** A phone number as digits only, a leading +86 or 86 dropped. */
fun String.normalizePhone(): String {
    val digits = filter { it.isDigit() }
    return if (digits.length == 13 && digits.startsWith("86")) digits.substring(2) else digits
}

/** A phone number as 3-4-4 groups: "138 0013 8000". */
fun String.formatPhone(): String {
    val digits = normalizePhone()
    return if (digits.length == 11) "${digits.substring(0, 3)} ${digits.substring(3, 7)} ${digits.substring(7)}" else digits
}

fun formatPhoneNumber(phone: String): String = phone.formatPhone()

/** dp to px by the screen density. */
fun dpToPx(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun asDp(dp: Number): Int = dpToPx(dp)

fun dp2px(dp: Number): Int = dpToPx(dp)

fun dpToPxInt(dp: Number): Int = dpToPx(dp)

val Number.dp: Int get() = dpToPx(this)

@JvmName("dp2pxOf")
fun Number.dp2px(): Int = dpToPx(this)

fun Number.toPx(): Int = dpToPx(this)

/** A colour of the resources. */
fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.color(@ColorRes id: Int): Int = getColorCompat(id)

fun Context.colorOf(@ColorRes id: Int): Int = getColorCompat(id)

fun Context.getColorEx(@ColorRes id: Int): Int = getColorCompat(id)

fun Context.getColorInt(@ColorRes id: Int): Int = getColorCompat(id)

fun Context.getColorRes(@ColorRes id: Int): Int = getColorCompat(id)

fun Context.getColorThat(@ColorRes id: Int): Int = getColorCompat(id)

fun Context.getCompatColor(@ColorRes id: Int): Int = getColorCompat(id)

fun Context.getThemeColor(@ColorRes id: Int): Int = getColorCompat(id)

fun contextColor(context: Context, @ColorRes id: Int): Int = context.getColorCompat(id)

@JvmName("contextColorOf")
fun Context.contextColor(@ColorRes id: Int): Int = getColorCompat(id)

fun getContextColor(context: Context, @ColorRes id: Int): Int = context.getColorCompat(id)

@JvmName("getContextColorOf")
fun Context.getContextColor(@ColorRes id: Int): Int = getColorCompat(id)

fun getColor(context: Context, @ColorRes id: Int): Int = context.getColorCompat(id)

fun View.getColorInt(@ColorRes id: Int): Int = context.getColorCompat(id)

fun View.getColorRes(@ColorRes id: Int): Int = context.getColorCompat(id)

fun View.getColorValue(@ColorRes id: Int): Int = context.getColorCompat(id)

/** A drawable of the resources. */
fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun Context.loadDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/** A layout inflated without a parent. */
fun Context.inflateLayout(@LayoutRes id: Int): View = LayoutInflater.from(this).inflate(id, null)

/** A layout inflated without a parent. */
fun Context.inflate(@LayoutRes id: Int): View = LayoutInflater.from(this).inflate(id, null)

fun ViewGroup.inflate(@LayoutRes id: Int, attach: Boolean = false): View =
    LayoutInflater.from(context).inflate(id, this, attach)

/** The text with the span on the first occurrence of [key] (the text as it is when the key is absent). */
@JvmName("highlightTextOf")
fun String?.highlightText(key: String?, span: CharacterStyle): SpannableStringBuilder {
    val builder = SpannableStringBuilder(this ?: "")
    if (!key.isNullOrEmpty()) {
        val start = builder.indexOf(key)
        if (start >= 0) {
            builder.setSpan(span, start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}

fun highlightText(text: String?, key: String?, span: CharacterStyle): SpannableStringBuilder = text.highlightText(key, span)

/** The text with the span on the first occurrence of [part] (the whole text when part is absent). */
fun String.applySpan(part: String?, span: Any): SpannableString {
    val spannable = SpannableString(this)
    val start = if (part.isNullOrEmpty()) -1 else indexOf(part)
    if (start >= 0) {
        spannable.setSpan(span, start, start + part!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

/** The text with the colour on each part marked with [mark] pairs, e.g. "pay #12# yuan". */
fun String?.getSpanText(color: Int, mark: String = "#"): SpannableStringBuilder {
    val builder = SpannableStringBuilder()
    val parts = (this ?: "").split(mark)
    parts.forEachIndexed { index, part ->
        val start = builder.length
        builder.append(part)
        if (index % 2 == 1) {
            builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}

private fun fenToYuanText(fen: Double): String =
    trimZeros(BigDecimal(fen).divide(BigDecimal(100), 2, RoundingMode.HALF_UP))

private fun metresToKm(metres: Double): String =
    trimZeros(BigDecimal(metres).divide(BigDecimal(1000), 1, RoundingMode.HALF_UP))

private fun trimZeros(value: BigDecimal): String {
    val text = value.stripTrailingZeros().toPlainString()
    return if (text == "-0") "0" else text
}
