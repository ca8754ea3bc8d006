package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutStyle
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.SpanText
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel

/**
 * Reads a card template (JSON) into its view tree.
 *
 * A template is `{"version": 2, "engine": "linear", "logic": "<script>", "layout": <node>}` or a
 * bare node. A node is `{"type": ..., "style": {...}, "children": [...]}` with, by type:
 * `view` (a container), `text` (`text`), `image` / `lottie` (`src`, `fit`), `span` (`text`,
 * `keywords`, `maxRows`), `list` (`listData`, `itemKey`, `indexKey`, children by `itemType`),
 * `countdown` (`deadline`, `clockOffset`, `interval`, `stop`, `countingType`), or the type name of
 * a custom template. Any node may have `click`, `if` and `for` (+ `itemKey`, `indexKey`).
 * The template may come bare or as the `data` of a gateway reply.
 */
object DSLParser {

    /** Versions of the template format this parser reads. */
    const val MAX_VERSION = 2

    object ErrorCode {
        const val SUCCESS = 0
        const val INVALID_URL = 1
        const val INVALID_DATA = 2
        const val VERSION_NOT_SUPPORT = 3
        const val INVALID_STYLE = 4
        const val DOWNLOAD_FAIL = 5
        const val DOWNLOAD_CANCEL = 6
        const val JS_LOAD_FAILED_1 = 7
        const val JS_LOAD_FAILED_2 = 8
        const val HTTP_INTERACTIVE_FAILED = 9
        const val JS_LOAD_FAILED = 10
        const val CLICK_JS_FUNC_FAILED = 11
        const val PARSE_FAILED = 12
        const val NODE_FAILED = 13
        const val RENDER_FAILED = 14
    }

    @JvmStatic
    fun parse(source: JSONObject): LayoutViewModel {
        // A template may also come in a gateway reply's envelope: {"code":0,"msg":..,"data":<template>}.
        val enveloped = source.containsKey("code") && !source.containsKey("type") && !source.containsKey("layout")
        if (enveloped && source.getIntValue("code") != 0) {
            throw IllegalStateException("template not served: " + source.getString("msg"))
        }
        val json = (if (enveloped) source.getJSONObject("data") else null) ?: source
        val version = json.getIntValue("version")
        if (version > MAX_VERSION) throw IllegalStateException("template version $version not supported")
        val layoutJson = json.getJSONObject("layout") ?: json
        val node = parseNode(layoutJson)
        val root = node as? LayoutViewModel ?: LayoutViewModel("view").apply { childList.add(node) }
        root.logic = json.getString("logic") ?: root.logic
        root.engineName = json.getString("engine") ?: layoutJson.getString("engine")
        return root
    }

    private fun parseNode(json: JSONObject): BaseViewModel {
        val type = json.getString("type") ?: "view"
        val model: BaseViewModel = when (type) {
            "text" -> TextViewModel(type).apply { text = json.getString("text") }
            "image" -> ImageViewModel(type).apply {
                src = json.getString("src")
                fit = json.getString("fit")
            }
            "lottie" -> LottieViewModel(type).apply {
                src = json.getString("src")
                fit = json.getString("fit")
            }
            "span" -> SpanViewModel(type).apply {
                text = (json.get("text") as? JSONObject)?.let { parseSpanText(it) }
                    ?: json.getString("text")?.let { SpanText().apply { content = it } }
                keywords = json.getJSONArray("keywords").objects().map { parseSpanText(it) }
                maxRows = json.getString("maxRows")
            }
            else -> LayoutViewModel(type).apply {
                logic = json.getString("logic")
                listData = json.getString("listData")
                itemType = json.getString("itemType")
                scopePrefixName = json.getString("itemKey") ?: json.getString("scopePrefixName")
                scopeIndexPrefixName = json.getString("indexKey") ?: json.getString("scopeIndexPrefixName")
                countingType = json.getString("countingType")
                clockOffset = json.getString("clockOffset")
                deadline = json.getString("deadline")
                interval = json.getString("interval")
                stop = json.getString("stop")
                json.getJSONArray("children").objects().forEach { childList.add(parseNode(it)) }
            }
        }
        model.id = json.getString("id")
        model.style = json.getJSONObject("style")?.let { parseStyle(it) }
        model.click = json.getString("click")
        model.vIf = json.getString("if")
        model.vFor = json.getString("for")
        model.itemKey = json.getString("itemKey")
        model.indexKey = json.getString("indexKey")
        model.raw = HashMap(json)
        return model
    }

    private fun parseStyle(json: JSONObject) = LayoutStyle().apply {
        width = json.getString("width")
        height = json.getString("height")
        margin = json.getString("margin")
        padding = json.getString("padding")
        backgroundColor = json.getString("backgroundColor")
        borderRadius = json.getString("borderRadius")
        borderColor = json.getString("borderColor")
        borderWidth = json.getString("borderWidth")
        flexDirection = json.getString("flexDirection")
        alignItems = json.getString("alignItems")
        weight = json.getString("weight")
        display = json.getString("display")
        color = json.getString("color")
        fontSize = json.getString("fontSize")
        fontWeight = json.getString("fontWeight")
        textAlign = json.getString("textAlign")
        maxRows = json.getString("maxRows")
        clipChildren = json.getBoolean("clipChildren")
    }

    private fun parseSpanText(json: JSONObject) = SpanText().apply {
        content = json.getString("content")
        color = json.getString("color")
        fontSize = json.getString("fontSize")
        fontWeight = json.getString("fontWeight")
        lineThrough = json.getBooleanValue("lineThrough")
    }

    private fun JSONArray?.objects(): List<JSONObject> =
        this?.mapNotNull { it as? JSONObject } ?: emptyList()
}
