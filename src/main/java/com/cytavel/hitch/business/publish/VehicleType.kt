package com.cytavel.hitch.business.publish

import android.view.View

/**
 * One fare option card of the publish page's selector: [key] names it, [layoutId] is its card,
 * [data] what it shows, [color] its accent (#AARRGGBB) and [binder] fills the inflated card.
 */
class VehicleType(
    val key: String,
    val layoutId: Int,
    val data: Any?,
    val color: String,
    val binder: (View, Any?) -> Unit
)
