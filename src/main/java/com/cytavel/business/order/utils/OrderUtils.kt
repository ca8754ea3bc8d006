package com.cytavel.business.order.utils

/** The whole number that [text] spells, or null (blank, not a number, out of range). */
fun parseIntOrNull(text: String?): Int? = text?.trim()?.toIntOrNull()
