/*
 * Wraps any value as IMagicBoxData; non-maps yield nulls, dslUrl read from the map.
 */
@file:JvmName("IMagicBoxDataKt")

package com.cytavel.homepage.search.api.model

@Suppress("UNCHECKED_CAST")
fun Any.toMagicBoxData(): IMagicBoxData {
    val map = this as? Map<String, Any?>
    return IMagicBoxData(map, map?.get("dslUrl") as? String)
}
