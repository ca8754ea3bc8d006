package com.cytavel.magiccube.model

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser

/** A card template: where it came from, its text and, once parsed, its view tree. */
class StyleModel {
    var styleUrl: String? = null
    var styleString: String? = null
    var layoutModel: LayoutViewModel? = null

    /** True when it was read from the cache rather than downloaded. */
    var fromCache: Boolean = false

    fun isValid(): Boolean = !styleString.isNullOrBlank()

    /** A view tree can be had: parsed already, or the text parses. */
    fun isValidViewModel(): Boolean {
        if (layoutModel != null) return true
        if (!isValid()) return false
        layoutModel = runCatching { parseViewModel() }.getOrNull()
        return layoutModel != null
    }

    /** Parses [styleString]; throws when it is no template. */
    fun parseViewModel(): LayoutViewModel {
        val json = JSONObject.parseObject(styleString)
            ?: throw IllegalStateException("template is not a JSON object")
        return DSLParser.parse(json)
    }
}
