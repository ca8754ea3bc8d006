/*
 * A mutable data holder with one Boolean flag that is false by default.
 */
package com.cytavel.homepage.model

data class PopupWindowConfig(
    var aggregationPopupWindow:Boolean = false
)
