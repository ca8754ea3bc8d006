package com.cytavel.vehicle.ext

import android.content.Intent

/** The string extra under [key], or [default] when the intent or the extra is missing. */
fun Intent?.getStringExtraOrDefault(key: String, default: String): String = this?.getStringExtra(key) ?: default
