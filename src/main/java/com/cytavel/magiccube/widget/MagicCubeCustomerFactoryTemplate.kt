package com.cytavel.magiccube.widget

import android.content.Context
import android.view.View

/**
 * A node type the card's owner draws with its own view; the class names its type with
 * [com.cytavel.magiccube.model.TypeName]. [allData] is the card's data, [scopeData] the list item's.
 */
interface MagicCubeCustomerFactoryTemplate {
    fun createView(context: Context, typeName: String, allData: Map<String, Any>, scopeData: Map<String, Any>): View

    fun updateView(orgView: View, allData: Map<String, Any>, scopeData: Map<String, Any>)
}
