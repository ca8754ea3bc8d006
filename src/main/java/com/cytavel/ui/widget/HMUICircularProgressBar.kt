package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A round, indeterminate loading indicator. */
open class HMUICircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {
    init {
        isIndeterminate = true
    }
}
