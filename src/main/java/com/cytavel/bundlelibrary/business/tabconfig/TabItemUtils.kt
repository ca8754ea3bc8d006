@file:JvmName("TabItemUtilsKt")

package com.cytavel.bundlelibrary.business.tabconfig

import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * The tab list (JSON) as it is kept: tabs without a name are dropped and a business type listed
 * twice keeps its first tab. Text that is no list gives an empty list ("[]").
 */
fun formatTabItems(tabInfo: String?): String {
    val items = try {
        JsonUtils.fromJsonList(tabInfo, TabItem::class.java)
    } catch (e: Exception) {
        null
    } ?: return "[]"
    val kept = items.filter { !it.name.isNullOrEmpty() }.distinctBy { it.type }
    return JsonUtils.toJson(kept) ?: "[]"
}
