package com.cytavel.magiccube.v2.ext

import android.util.Log

private const val TAG = "MagicCube"

fun d(msg: String?) {
    Log.d(TAG, msg ?: "null")
}

fun log(msg: String?) = d(msg)

fun logD(msg: String?) = d(msg)

fun String?.logDebug() = d(this)
