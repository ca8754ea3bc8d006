package com.cytavel.express.common.ext

import java.math.BigDecimal

/** An amount in fen (e.g. "1250") as yuan, without trailing zeros ("12.5"); text that is no number gives "0". */
fun String.formatAmount(): String =
    toBigDecimalOrNull()?.movePointLeft(2)?.stripTrailingZeros()?.toPlainString() ?: "0"

/** A whole amount in yuan as fen text (12 -> "1200"). */
fun Int.toAmountString(): String = BigDecimal(this).movePointRight(2).toPlainString()

/** An amount in fen as yuan text (1250 -> "12.5"). */
fun Int.toMoney(): String = toString().formatAmount()
