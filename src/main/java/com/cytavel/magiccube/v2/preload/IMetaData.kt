package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.js.IJsEngine

/** A card prepared ahead: its template and script engine, ready to render with [data]. */
interface IMetaData {
    val styleUrl: String?
    val data: Map<String, Any?>?
    val styleModel: StyleModel?
    val jsEngine: IJsEngine?
    val isReady: Boolean
}
