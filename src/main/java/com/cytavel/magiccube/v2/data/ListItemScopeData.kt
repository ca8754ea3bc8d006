package com.cytavel.magiccube.v2.data

/** The scope of one item of a list or `for` node; [itemKey] is the name the template uses for it. */
class ListItemScopeData(item: Any?, index: Int, val itemKey: String?) : ScopeData(item, index) {
    init {
        bindScopePrefixName(itemKey ?: "item", "index")
    }
}
