package com.cytavel.magiccube.model.contractmodel

/**
 * Style of a node as the template gives it; every value may be a template expression
 * (`${field}`, `{{ js }}`) and is resolved against the card's data before use.
 */
class LayoutStyle {
    var width: String? = null
    var height: String? = null
    var margin: String? = null
    var padding: String? = null
    var backgroundColor: String? = null
    var borderRadius: String? = null
    var borderColor: String? = null
    var borderWidth: String? = null
    /** "row" or "column" (the default). */
    var flexDirection: String? = null
    /** "start", "center", "end". */
    var alignItems: String? = null
    var weight: String? = null
    var display: String? = null
    var color: String? = null
    var fontSize: String? = null
    var fontWeight: String? = null
    var textAlign: String? = null
    var maxRows: String? = null
    var clipChildren: Boolean? = null

    /** Every value of this style, for parsing them all ahead. */
    fun values(): List<String?> = listOf(
        width, height, margin, padding, backgroundColor, borderRadius, borderColor, borderWidth,
        flexDirection, alignItems, weight, display, color, fontSize, fontWeight, textAlign, maxRows
    )
}

/** One node of a card template. */
open class BaseViewModel(val type: String) {
    var id: String? = null
    var style: LayoutStyle? = null
    /** A link to open, or `js(fn(args))` to run. */
    var click: String? = null
    /** The node shows only while this is true. */
    var vIf: String? = null
    /** The node repeats for each item of this list. */
    var vFor: String? = null
    var itemKey: String? = null
    var indexKey: String? = null
    /** Layout engine of a root container ("linear" or "frame"). */
    var engineName: String? = null

    /** The raw node, for custom templates. */
    var raw: Map<String, Any?> = emptyMap()

    fun getEngine(): String? = engineName

    fun getLayout(): LayoutStyle? = style
}

open class TextViewModel(type: String) : BaseViewModel(type) {
    var text: String? = null
}

class ImageViewModel(type: String) : BaseViewModel(type) {
    var src: String? = null
    var fit: String? = null
}

class LottieViewModel(type: String) : BaseViewModel(type) {
    var src: String? = null
    var fit: String? = null
}

/** A piece of text inside a span. */
class SpanText {
    var content: String? = null
    var color: String? = null
    var fontSize: String? = null
    var fontWeight: String? = null
    var lineThrough: Boolean = false
}

/** Text whose keywords get their own style. */
class SpanViewModel(type: String) : BaseViewModel(type) {
    var text: SpanText? = null
    var keywords: List<SpanText> = emptyList()
    var maxRows: String? = null
}

/** A container: its children, and for the root the card's script. */
class LayoutViewModel(type: String) : BaseViewModel(type) {
    var childList: MutableList<BaseViewModel> = mutableListOf()
    /** Script the card's functions and expressions run with. */
    var logic: String? = null

    // list
    var listData: String? = null
    var itemType: String? = null
    var scopePrefixName: String? = null
    var scopeIndexPrefixName: String? = null

    // countdown
    var countingType: String? = null
    var clockOffset: String? = null
    var deadline: String? = null
    var interval: String? = null
    var stop: String? = null
}
