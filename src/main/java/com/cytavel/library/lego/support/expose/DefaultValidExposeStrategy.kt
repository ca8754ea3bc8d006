package com.cytavel.library.lego.support.expose

/**
 * Where the visible part of a Lego list starts (the offset of what covers its top, such as a title
 * bar) and whether exposures are counted at all.
 */
open class DefaultValidExposeStrategy {

    private var offset = 0
    private var enabled = true

    open fun setOffset(offset: Int) {
        this.offset = offset
    }

    open fun getOffset(): Int = offset

    open fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    open fun isEnabled(): Boolean = enabled
}
