/*
 * Six mutable fields; guideData is untyped Any? defaulting to null, the rest to empty strings.
 */
package com.cytavel.homepage.model

data class ComposeAttributionEntity(
        var guideType: String? = "",
        var guideData: Any? = null,
        var buttonPlace: String? = "",
        var timeStamp: String? = "",
        var openId: String? = "",
        var command: String? = ""
)
