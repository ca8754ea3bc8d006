package com.cytavel.flutter.platform.android.flutterboost

import android.content.Intent

/** Turns a native page's result into what the Flutter page that opened it gets. */
interface ResultConverter {
    fun convertResult(intent: Intent?): Map<String, Any>
}
