/*
 * Holds the texts, icon, jump link and codes of one cross item and turns them into a mutable map
 * keyed by the property names.
 */
package com.cytavel.homepage.model

import java.io.Serializable

/**
 * Every field defaults to an empty string but may still be set to null.
 */
data class ScanCrossEntity(
    var icon: String? = "",
    var mainTitle: String? = "",
    var subtitleTitle: String? = "",
    var subtitleHighLightText: String? = "",
    var jumpUrl: String? = "",
    var jumpText: String? = "",
    var activityCode: String? = "",
    var styleUrl: String? = "",
    var crossBizType: String? = ""
) : Serializable {
    fun toMap(): MutableMap<String, Any?> {
        // A new map is built on each call, so callers may change it without touching the entity,
        // and null fields show up as keys with null values.
        return mutableMapOf(
            "icon" to icon,
            "mainTitle" to mainTitle,
            "subtitleTitle" to subtitleTitle,
            "subtitleHighLightText" to subtitleHighLightText,
            "jumpUrl" to jumpUrl,
            "jumpText" to jumpText,
            "activityCode" to activityCode,
            "styleUrl" to styleUrl,
            "crossBizType" to crossBizType
        )
    }
}
