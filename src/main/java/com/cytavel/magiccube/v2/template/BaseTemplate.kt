/*
 * Resolves template strings and maps against bound data, an optional scope and a JS engine, and
 * caches each result as a SafeMap keyed by the raw template text. The parse methods fill that
 * cache. The readers (getSafeMap, toSafeMap and parseFunction's parameter lookup) see only
 * templates parsed beforehand and get an empty SafeMap otherwise. Field templates read from the
 * scope or the whole data, JS templates get their embedded fields substituted before evaluation,
 * and other strings are cached as literal values. A cache write that adds a key or changes a value
 * raises isChanged.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.template.descriptor.JSFuncDescriptor

open class BaseTemplate {
    var data: Data? = null
        private set
    /**
     * When set, field templates matching its prefix names are read from it instead of data, as
     * chosen by selectScopeData.
     */
    var scopeData: ScopeData? = null
    var cardContext: CardContext? = null
        private set
    /**
     * Keyed by the exact template text, so identical text in different places shares one entry; a
     * re-parse replaces the entry, and nothing here removes one.
     */
    private val mapCache = HashMap<String, SafeMap>()
    var isChanged = false
    val isReady: Boolean
        get() {
            return false
        }

    fun bindData(data: Data) {
        this.data = data
    }

    fun bindCardContext(cardContext: CardContext) {
        this.cardContext = cardContext
    }

    /**
     * A plain lookup that never parses, so a template not yet parsed yields the empty SafeMap, as
     * does a null or blank key.
     */
    fun getSafeMap(key: String?): SafeMap {
        if (key.isNullOrBlank()) {
            return Constants.emptySafeMap()
        }
        return mapCache[key] ?: Constants.emptySafeMap()
    }
    protected fun parseTemplate(data: Any?) {
        if (data is String) {
            parseStringValue(data)
        } else if (data is Map<*, *>) {
            parseMapTemplates(data)
        }
    }
    /**
     * 读取模版数据已缓存的解析结果。
     */
    fun toSafeMap(value: Any?): SafeMap {
        if (value is String) {
            return getSafeMap(value)
        }
        // For a map, a new SafeMap over a resolved copy is built on each call and not cached; its
        // string leaves must already be parsed, as parseTemplate does for map templates.
        if (value is Map<*, *>) {
            val snapshot = resolveMap(value)
            return SafeMap(snapshot)
        }
        return Constants.emptySafeMap()
    }
    /**
     * 解析 JS 函数描述。
     */
    fun parseFunction(template: String?): JSFuncDescriptor? {
        // Returns null when the text is not a JS function, the pattern finds no match or the name
        // is blank; a descriptor without params comes back when the argument text is blank.
        if (!Grammar.isJsFunction(template)) {
            return null
        }
        // 去掉前缀和括号包裹，保留内部的函数字符串。
        val raw = template!!.trim()
        val inner = raw.substring(3, raw.length - 1).trim()
        val matcher = Grammar.functionPattern().matcher(inner)
        if (!matcher.find()) {
            return null
        }
        val functionName = matcher.group(1)?.trim() ?: ""
        if (functionName.isBlank()) {
            return null
        }
        val descriptor = JSFuncDescriptor()
        descriptor.sessionResult = cardContext?.magicConfig?.sessionResult
        descriptor.funcName = functionName
        val argumentsText = matcher.group(2)?.trim() ?: ""
        if (argumentsText.isBlank()) {
            return descriptor
        }
        // 解析字符串或者字段表达式，最终统一转化成原始类型。
        val parameters = argumentsText.split(",")
        val resolvedParams = ArrayList<Any?>()
        parameters.forEach {
            val parameter = it.trim()
            parseStringValue(parameter)
            resolvedParams.add(getSafeMap(parameter).value)
        }
        descriptor.params = resolvedParams
        return descriptor
    }
    /**
     * 把 Map 模版中的字符串值和子 Map 替换为解析后的结果。
     */
    private fun resolveMap(source: Map<*, *>?): HashMap<String, Any?> {
        // Drops entries whose key is not a String or whose value is neither a String nor a Map,
        // and resolves nested maps recursively into new HashMaps.
        val result = HashMap<String, Any?>()
        if (source.isNullOrEmpty()) {
            return result
        }
        source.forEach { (key, value) ->
            if (key !is String) {
                return@forEach
            }
            val resolved = when (value) {
                is String -> getSafeMap(value).value
                is Map<*, *> -> resolveMap(value)
                else -> return@forEach
            }
            result[key] = resolved
        }
        return result
    }
    /**
     * Walks the same shape that resolveMap later reads, so every String leaf is cached before
     * resolveMap looks it up.
     */
    private fun parseMapTemplates(source: Map<*, *>) {
        // 递归解析源的数据
        source.forEach { (key, value) ->
            if (key !is String) {
                return@forEach
            }
            when (value) {
                is Map<*, *> -> parseMapTemplates(value)
                is String -> parseStringValue(value)
            }
        }
    }

    protected fun parseTemplateValue(template: String?) {
        if (template.isNullOrBlank()) {
            return
        }
        val result = if (Grammar.isFieldTemplate(template)) {
            parseField(template)
        } else if (Grammar.isJsTemplate(template)) {
            evaluateJs(template)
            return
        } else {
            SafeMap(template)
        }
        cacheValue(template, result)
    }

    protected fun parseStringValue(template: String?) {
        if (template.isNullOrBlank()) {
            return
        }
        // Field templates are cached as the looked-up data, JS templates are cached inside
        // evaluateJs (hence the early return), and any other text is cached as a literal SafeMap
        // of itself.
        val result = if (Grammar.isFieldTemplate(template)) {
            parseField(template)
        } else if (Grammar.isJsTemplate(template)) {
            evaluateJs(template)
            return
        } else {
            SafeMap(template)
        }
        cacheValue(template, result)
    }
    protected fun evaluateJs(template: String?) {
        if (template == null) {
            return
        }
        // 如果这些不是js语法糖，那么不需要做任何处理。
        if (!Grammar.isJsTemplate(template)) {
            return
        }
        // Each field match is re-parsed, then every occurrence of its text is replaced by the
        // escaped value or by the literal null; for example a field holding it's is inserted as
        // it\'s.
        val matcher = Grammar.fieldPattern().matcher(template)
        var replaceTemplate: String = template
        var fieldMissed = false
        while (true) {
            if (!matcher.find()) {
                break
            }
            val originField = matcher.toMatchResult().group(0)
            // 只解析数据字段，其余部分交给 JS 引擎执行。
            if (Grammar.isFieldTemplate(originField)) {
                // 这里重新计算一次，防止有一些数据是缓存中没有的。
                parseStringValue(originField)
                val field = getSafeMap(originField).value
                if (field == null) {
                    fieldMissed = true
                }
                replaceTemplate = replaceTemplate.replace(originField, field?.let { escapeJsText(it.toString()) } ?: "null", false)
            }
        }
        // With no JS engine bound, the result is null; when the engine returns the string null and
        // some field was missing, an empty string is cached instead.
        var expResult = jsEngine?.evaluate(replaceTemplate)
        if (expResult == "null" && fieldMissed) {
            expResult = ""
        }
        cacheValue(template, SafeMap(expResult))
    }
    /**
     * Escapes backslash, quotes, backtick, dollar, CR, LF and the two Unicode line separators so
     * substituted text stays inside a JS string literal; for example a"b becomes a\"b.
     */
    private fun escapeJsText(text: String): String {
        val builder = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '\\' -> builder.append("\\\\")
                '\'' -> builder.append("\\'")
                '"' -> builder.append("\\\"")
                '`' -> builder.append("\\`")
                '$' -> builder.append("\\$")
                '\n' -> builder.append("\\n")
                '\r' -> builder.append("\\r")
                '\u2028' -> builder.append("\\u2028")
                '\u2029' -> builder.append("\\u2029")
                else -> builder.append(c)
            }
        }
        return builder.toString()
    }

    private fun parseField(temp: String): SafeMap {
        if (temp.isNotBlank()) {
            selectScopeData(temp)?.let {
                return it.parseFieldTemplate(temp)
            }
        }
        return Constants.emptySafeMap()
    }

    /**
     * Uses data when there is no scope; otherwise a field starting with the scope prefix, or
     * exactly equal to the index prefix, reads from the scope and anything else from data; with
     * prefix item, a field starting with item goes to the scope and title goes to data.
     */
    private fun selectScopeData(temp: String): Data? {
        val field = Grammar.extractField(temp)
        val scope = scopeData ?: return data
        val scopePrefix = scope.scopePrefixName
        if (!scopePrefix.isNullOrBlank() && field.startsWith(scopePrefix)) {
            return scope
        }
        val indexPrefixName = scope.scopeIndexPrefixName
        if (indexPrefixName.isNullOrBlank()) {
            return data
        }
        if (field != scope.scopeIndexPrefixName) {
            return data
        }
        return scope
    }
    val jsEngine: IJsEngine? get() = cardContext?.jsEngine
    /**
     * Compares with equals, so re-parsing to an equal value leaves isChanged as it was.
     */
    private fun cacheValue(key: String,value: SafeMap) {
        val oldValue = mapCache.put(key, value)
        if (oldValue == null) {
            isChanged = true
        } else if (oldValue.value != value.value) {
            isChanged = true
        }
    }
}
