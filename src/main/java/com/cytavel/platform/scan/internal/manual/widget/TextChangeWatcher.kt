package com.cytavel.platform.scan.internal.manual.widget

import android.text.Editable
import android.text.TextWatcher

/** Tells of every edit ([onTextChange]) and, once the text is [finishLength] long or longer, of the whole text. */
abstract class TextChangeWatcher(private val finishLength: Int) : TextWatcher {

    abstract fun onTextChange()

    abstract fun onTextFinish(s: Editable)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        onTextChange()
        if (s.length >= finishLength) onTextFinish(s)
    }
}
