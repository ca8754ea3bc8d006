@file:OptIn(ExperimentalContracts::class)

package com.cytavel.magiccube.utils

import android.os.Handler
import android.os.Looper
import android.webkit.URLUtil
import java.util.concurrent.Executors
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** Not null and not "". */
fun CharSequence?.isNotNullOrEmpty(): Boolean {
    contract { returns(true) implies (this@isNotNullOrEmpty != null) }
    return !this.isNullOrEmpty()
}

/** Not null and not only blanks. */
fun CharSequence?.isNotNullOrBlank(): Boolean {
    contract { returns(true) implies (this@isNotNullOrBlank != null) }
    return !this.isNullOrBlank()
}

/** Has some text: not null, not blank and not the word "null". */
fun CharSequence?.hasContent(): Boolean {
    contract { returns(true) implies (this@hasContent != null) }
    return !this.isNullOrBlank() && this.toString() != "null"
}

@JvmName("hasContentOf")
fun hasContent(text: CharSequence?): Boolean {
    contract { returns(true) implies (text != null) }
    return text.hasContent()
}

/** Not null and not "". */
fun CharSequence?.hasText(): Boolean {
    contract { returns(true) implies (this@hasText != null) }
    return !this.isNullOrEmpty()
}

@JvmName("hasTextOf")
fun hasText(text: CharSequence?): Boolean {
    contract { returns(true) implies (text != null) }
    return text.hasText()
}

/** Neither null, blank nor the word "null". */
fun CharSequence?.notVoid(): Boolean {
    contract { returns(true) implies (this@notVoid != null) }
    return hasContent()
}

/** An http(s) address. */
fun isValidUrl(url: String?): Boolean {
    contract { returns(true) implies (url != null) }
    return !url.isNullOrBlank() && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))
}

@JvmName("isValidUrlExt")
fun String?.isValidUrl(): Boolean = isValidUrl(this)

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val worker by lazy { Executors.newSingleThreadExecutor { r -> Thread(r, "magiccube-task").apply { isDaemon = true } } }

/** Runs [block] on the main thread (at once when already on it). */
fun execute(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/** Runs [block] on a background thread. */
fun runTask(block: () -> Unit) {
    worker.execute {
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
