package com.cytavel.map.utils

/** The number the string spells, else [default] (also for null). */
fun String?.toDoubleOrDefault(default: Double): Double = this?.toDoubleOrNull() ?: default
