package com.cytavel.vehicle.ui.richtextview

/** Text made of styled pieces, as the server sends it. */
class RichTextEntity {
    var richTextDetailList: List<RichTextDetail>? = null

    /** The pieces' text joined. */
    val plainText: String get() = richTextDetailList.orEmpty().joinToString("") { it.text.orEmpty() }

    private var defaultTextColor: String? = null

    /** The colour ("#RRGGBB") of the pieces that name none of their own. */
    fun setDefaultTextColor(color: String?) {
        defaultTextColor = color
    }

    fun getDefaultTextColor(): String? = defaultTextColor
}

/**
 * One piece: its text, colour ("#RRGGBB"), size (sp), weight ([FontWeightType]), an image, a link,
 * and an optional border around the whole text ([borderColor], [borderInset] dp).
 */
class RichTextDetail(
    var text: String? = null,
    var color: String? = null,
    var fontSize: Float = 0f,
    var fontWeightType: Int = FontWeightType.NORMAL.type,
    var imageUrlString: String = "",
    var textClickLink: TextClickLink? = null,
    var borderColor: String? = null,
    var backgroundColor: String? = null
) {
    var borderInset: Float = 0f
        private set

    fun setBorderInset(inset: Float) {
        borderInset = inset
    }
}

/** Where tapping a piece leads; with [needCallback] the view's listener hears it instead. */
class TextClickLink(
    var textLinkUrl: String? = null,
    var needCallback: Boolean = false
)

enum class FontWeightType(val type: Int) {
    NORMAL(0),
    BOLD(1)
}
