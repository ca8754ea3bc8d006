package com.cytavel.map.collection

/** 系统定位（GPS/网络）给出的位置；没有系统定位时各项为 null */
class HLSystemLocationInfo(
    val longitude: Double? = null,
    val latitude: Double? = null,
    val accuracy: Float? = null,
    val speed: Float? = null,
    val bearing: Float? = null
)
