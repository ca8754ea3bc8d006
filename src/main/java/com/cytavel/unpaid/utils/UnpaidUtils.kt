package com.cytavel.unpaid.utils

import java.math.BigDecimal

object UnpaidUtils {

    /** Whether [amount] is a positive amount (yuan, as text). */
    @JvmStatic
    fun isValidAmount(amount: String?): Boolean {
        val value = amount?.trim()?.toBigDecimalOrNull() ?: return false
        return value > BigDecimal.ZERO
    }
}
