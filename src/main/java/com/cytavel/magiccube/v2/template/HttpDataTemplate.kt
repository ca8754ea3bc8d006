/*
 * Wraps an HTTP response as template data and applies the request's configured success check and
 * data template to it. Construction builds a map of code, msg and data from the response and binds
 * the card context and that data. It then parses the success expression, and parses the data
 * template only when the request counts as successful. applyTemplateData later reads the resolved
 * data template and writes each entry into either the scope data or the whole data.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.utils.MapUtils
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.template.config.HttpTemplateResult
import com.cytavel.networking.http.core.HiResponse

class HttpDataTemplate(
    cardContext: CardContext?,
    val response: HiResponse<HashMap<String, Any?>>,
    private val httpTemplate: HttpTemplateResult
): BaseTemplate() {
    /**
     * A blank successExpression falls back to the response's own success flag; otherwise the
     * cached result of that expression is read, and a missing boolean counts as failure.
     */
    val isRequestSuccess: Boolean
        get() {
            val checkKey = httpTemplate.config?.successExpression
            return if (checkKey.isNullOrBlank()) {
                response.isSuccess()
            }else {
                getSafeMap(httpTemplate.config?.successExpression).boolValue() ?: false
            }
        }
    init {
        val data = HashMap<String, Any?>()
        data["code"] = response.code
        data["msg"] = response.msg ?: ""
        data["data"] = response.data
        // The context is bound before applyConfig so JS templates parsed there can reach the
        // engine.
        if (cardContext != null) {
            bindCardContext(cardContext)
        }
        bindData(Data(data))
        applyConfig()
    }

    private fun applyConfig() {
        val parseTemplate = httpTemplate.config?.dataTemplate
        val errorTemplate = httpTemplate.config?.successExpression
        // Parsed first because isRequestSuccess reads this expression's cached value just below.
        if (!errorTemplate.isNullOrBlank()) {
            parseTemplateValue(errorTemplate)
        }
        if (isRequestSuccess) {
            if (!parseTemplate.isNullOrEmpty()) {
                parseTemplate(parseTemplate)
            }
        }
    }

    fun applyTemplateData(wholeData: Data, data: ScopeData?): Boolean {
        val parseTemplate = httpTemplate.config
        val readMap = toSafeMap(parseTemplate?.dataTemplate).mapValue()
        // Nothing is written when the resolved data template is empty or absent.
        if (readMap.isNullOrEmpty()) {
            return false
        }

        mergeData(readMap, wholeData, data)

        return true
    }

    private fun mergeData(map: Map<*, *>, wholeData: Data, data: ScopeData?) {
        for (entry in map) {
            val key = entry.key
            val value = entry.value

            // key必须为String
            if (key is String) {
                // Keys starting with the scope prefix go into the scope's data with the prefix
                // removed; other keys, or every key when there is no scope or prefix, go into the
                // whole data; a target whose origin data is not a mutable map is skipped.
                val scopePrefixName = data?.scopePrefixName
                if (data == null || scopePrefixName.isNullOrBlank()
                    || !key.startsWith(scopePrefixName)) {
                    val originData = wholeData.originData()
                    if (originData is MutableMap<*, *>) {
                        MapUtils.setValue(originData as MutableMap<String, Any?>, key, value)
                    }else {
                        continue
                    }
                }else {
                    val originData = data.originData()
                    if (originData is MutableMap<*, *>) {
                        MapUtils.setValue(originData as MutableMap<String, Any?>, Grammar.removeScopePrefix(key, scopePrefixName), value)
                    }else {
                        continue
                    }
                }
            }
        }
    }
}
