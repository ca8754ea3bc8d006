package com.cytavel.hitch.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Display texts of the hitch pages. */
object HitchDisplayUtils {

    /** Hours with at most one decimal and no trailing zero: 2.0 gives "2", 1.5 gives "1.5", 0.25 gives "0.3". */
    @JvmStatic
    fun formatHours(hours: Double): String =
        BigDecimal.valueOf(hours).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
