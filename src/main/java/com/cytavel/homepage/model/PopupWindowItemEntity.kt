/*
 * Groups a nullable list of popup entries with a weight that defaults to zero and a type string.
 */
package com.cytavel.homepage.model

data class PopupWindowItemEntity(
    var popupWindowData: List<PopupWindowData>? = null,
    var weight: Int = 0, var popupWindowType: String? = null
)
