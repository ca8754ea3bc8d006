package com.cytavel.mapbundle.recommend.model

/** One recommended pickup spot as shown, for the exposure report. */
class RecommendUbt(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var name: String? = null,
    var poiId: String? = null
)
