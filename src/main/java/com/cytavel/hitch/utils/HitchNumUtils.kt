package com.cytavel.hitch.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Number helpers of the hitch pages for values that may be missing or text. */
object HitchNumUtils {

    /** The number, or 0 when missing. */
    @JvmStatic
    fun ifnull(value: Int?): Int = value ?: 0

    /** The whole number the text reads (a decimal is cut), or 0 when it is none. */
    @JvmStatic
    fun ifnull(value: String?): Int = value?.trim()?.toDoubleOrNull()?.toInt() ?: 0

    /** A coordinate cut to 6 decimals (about 0.1 m), as it is logged. */
    @JvmStatic
    fun parseDouble(value: Double): Double = BigDecimal(value).setScale(6, RoundingMode.HALF_UP).toDouble()

    /** The Int the text reads, or 0 when it is none. */
    @JvmStatic
    fun safeParseInt(value: String?): Int = value?.trim()?.toIntOrNull() ?: 0
}
