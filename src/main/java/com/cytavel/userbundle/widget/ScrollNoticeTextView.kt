package com.cytavel.userbundle.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * A one-line notice that shows its messages in turn, each in its colour, a few seconds each.
 */
class ScrollNoticeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var messages: List<String> = emptyList()
    private var colors: List<Int> = emptyList()
    private var index = 0

    private val next = object : Runnable {
        override fun run() {
            if (messages.isEmpty()) return
            index = (index + 1) % messages.size
            showCurrent()
            postDelayed(this, INTERVAL_MS)
        }
    }

    /**
     * [colorRes] holds colour resources; a message without one of its own takes the last given.
     */
    fun setDataAndScroll(messages: List<String>, colorRes: List<Int>) {
        removeCallbacks(next)
        this.messages = messages
        this.colors = colorRes
        index = 0
        showCurrent()
        if (messages.size > 1) postDelayed(next, INTERVAL_MS)
    }

    private fun showCurrent() {
        text = messages.getOrNull(index) ?: ""
        (colors.getOrNull(index) ?: colors.lastOrNull())?.let { setTextColor(ContextCompat.getColor(context, it)) }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    companion object {
        const val INTERVAL_MS = 3000L
    }
}
