package com.cytavel.vehicle.ext

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The view's clicks as a flow of the view, while collected (it takes the view's click listener); a click
 * within [intervalMillis] of the last one passed on is dropped, so a double tap acts once.
 */
fun <T : View> T.clicks(intervalMillis: Long = 500L): Flow<T> = callbackFlow {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= intervalMillis) {
            last = now
            trySend(this@clicks)
        }
    }
    awaitClose { setOnClickListener(null) }
}

/** The text after each change of the text view, as a flow of strings, while collected. */
fun TextView.viewEvent(): Flow<String> = callbackFlow {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            trySend(s?.toString() ?: "")
        }
    }
    addTextChangedListener(watcher)
    awaitClose { removeTextChangedListener(watcher) }
}
