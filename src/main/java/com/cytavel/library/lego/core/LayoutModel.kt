package com.cytavel.library.lego.core

import com.cytavel.library.lego.engine.LayoutConfig

/**
 * The layout of a card's items: its [type], its background [Style] and the [Spacing] around it.
 */
open class LayoutModel @JvmOverloads constructor(var type: LayoutType = LayoutType.LINEAR) {

    /** Background colour (0: none) and corner radius in px. */
    data class Style(var backgroundColor: Int = 0, var cornerRadius: Float = 0f)

    /** Margins around the card's items, in px. */
    data class Spacing(var left: Int = 0, var top: Int = 0, var right: Int = 0, var bottom: Int = 0)

    private var style: Style = Style()
    private var spacing: Spacing = Spacing()

    fun getStyle(): Style = style

    fun setStyle(style: Style) {
        this.style = style
    }

    fun getSpacing(): Spacing = spacing

    fun setSpacing(spacing: Spacing) {
        this.spacing = spacing
    }

    /**
     * Takes the page's default spacing for a card that set none of its own.
     */
    open fun applyConfig(model: LayoutModel, config: LayoutConfig?) {
        config ?: return
        if (model.spacing == Spacing()) {
            model.spacing = config.cardSpacing.copy()
        }
    }
}
