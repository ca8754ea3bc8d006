package com.cytavel.vehicle.ext

/** The text as an Int, or [default] when it is null, blank or not a whole number. */
fun CharSequence?.toIntOrDefault(default: Int): Int = this?.toString()?.trim()?.toIntOrNull() ?: default

/** The text as a Long, or [default] when it is null, blank or not a whole number. */
fun CharSequence?.toLongOrDefault(default: Long): Long = this?.toString()?.trim()?.toLongOrNull() ?: default

/** The text as a Double, or [default] when it is null, blank or not a number. */
fun CharSequence?.toDoubleOrDefault(default: Double): Double = this?.toString()?.trim()?.toDoubleOrNull() ?: default
