package com.cytavel.atlas.application.task

import android.os.Bundle

/** One launcher shortcut: its label and icon, the scheme it opens, extras, and whether it needs a signed-in user. */
data class HelloShortcutInfo(
    val label: String,
    val iconRes: Int,
    val schemePath: String,
    val params: Bundle? = null,
    val needLogin: Boolean = false
)
