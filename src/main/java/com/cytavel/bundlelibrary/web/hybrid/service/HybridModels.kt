package com.cytavel.bundlelibrary.web.hybrid.service

import org.json.JSONObject

/** The bridge's call arguments: a JSON object (an empty one when the page sent none or no object). */
internal object HybridModels {
    fun parse(model: String?): JSONObject =
        try {
            if (model.isNullOrBlank()) JSONObject() else JSONObject(model)
        } catch (e: Exception) {
            JSONObject()
        }
}
