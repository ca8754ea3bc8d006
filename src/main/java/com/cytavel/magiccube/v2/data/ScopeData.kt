package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.utils.MapUtils
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.template.Grammar

/**
 * Data of a scope such as a list item: `${item.name}` reads [scopePrefixName]'s value and
 * `${index}` reads [scopeIndexPrefixName]'s.
 */
open class ScopeData(private val item: Any?, val index: Int) : Data(HashMap<String, Any?>()) {

    var scopePrefixName: String? = null
        private set
    var scopeIndexPrefixName: String? = null
        private set

    fun bindScopePrefixName(prefix: String?, indexPrefix: String?) {
        scopePrefixName = prefix ?: scopePrefixName
        scopeIndexPrefixName = indexPrefix ?: scopeIndexPrefixName
        originHashMapData()?.apply {
            clear()
            scopePrefixName?.let { put(it, item) }
            scopeIndexPrefixName?.let { put(it, index) }
        }
    }

    fun item(): Any? = item

    override fun parseFieldTemplate(template: String): SafeMap {
        val field = Grammar.extractField(template)
        val prefix = scopePrefixName
        if (field == scopeIndexPrefixName) return SafeMap(index)
        if (!prefix.isNullOrBlank() && (field == prefix || field.startsWith("$prefix."))) {
            val rest = Grammar.removeScopePrefix(field, prefix)
            return SafeMap(if (rest.isEmpty()) item else MapUtils.getValue(item, rest))
        }
        return Constants.emptySafeMap()
    }
}
