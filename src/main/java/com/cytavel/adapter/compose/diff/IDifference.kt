package com.cytavel.adapter.compose.diff

/**
 * An item that BaseDiffCallBack matches by its unique id rather than by equals.
 */
interface IDifference {
    fun getUniqueId(): String?
}
