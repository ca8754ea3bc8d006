package com.teldatro.cti.ubt.autotrack.model

import org.codehaus.jackson.JsonNode

/**
 * The tracking configuration a page state brings: the whole [trackInfo], or, with [formatType] "json_patch", a patch
 * ([patchData], a JSON array) on the configuration the page has.
 */
data class CTIAutoTrackRoot(
    var trackInfo: CTIAutoTrackInfo? = null,
    var patchData: JsonNode? = null,
    var formatType: String? = null
)
