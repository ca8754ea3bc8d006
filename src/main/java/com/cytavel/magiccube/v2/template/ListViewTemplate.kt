/*
 * Turns a layout's list data template into one scope item per list element and maps the child
 * layouts by item type.
 */
package com.cytavel.magiccube.v2.template

import android.util.SparseArray
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.data.ListItemScopeData

class ListViewTemplate(private val layout: LayoutViewModel) : Template(layout) {
    val listItems = arrayListOf<ListItemScopeData>()
    val viewTypeMap = SparseArray<LayoutViewModel>()

    override fun prepareTemplate() {
        super.prepareTemplate()
        parseStringValue(layout.listData)
        // While isChanged is false, the previous items and type map are kept without a rebuild.
        if (!isChanged) {
            return
        }
        val children = layout.childList
        val list = getSafeMap(layout.listData).listValue()
        if (list.isNullOrEmpty() || children.isNullOrEmpty()) {
            listItems.clear()
            viewTypeMap.clear()
            return
        }
        listItems.clear()
        viewTypeMap.clear()
        // Each element is wrapped with its index, the layout's itemKey and its scope and index
        // prefix names.
        list.forEachIndexed { index, any ->
            val item = ListItemScopeData(any, index, layout.itemKey)
            item.bindScopePrefixName(layout.scopePrefixName, layout.scopeIndexPrefixName)
            listItems.add(item)
        }
        children.forEach {
            if (it is LayoutViewModel) {
                val type = it.itemType ?: ""
                // A null itemType hashes as the empty string, giving key 0; a later child with the
                // same type replaces an earlier one.
                viewTypeMap.put(type.hashCode(), it)
            }
        }
    }
}
