/*
 * Supplies DiffUtil with item and content comparisons between two nullable lists, where a null
 * list counts as empty. Items that implement IDifference are matched by getUniqueId, and all other
 * items are matched by equality.
 */
package com.cytavel.adapter.compose.diff

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil

class BaseDiffCallBack(
        private val oldData: List<Any?>?,
        private val newData: List<Any?>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldData?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newData?.size ?: 0
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldObject = oldData?.get(oldItemPosition)
        val newObject = newData?.get(newItemPosition)
        // A null on either side never matches, so two null entries count as different items.
        if (oldObject != null && newObject != null) {
            return if (oldObject is IDifference && newObject is IDifference) {
                TextUtils.equals(oldObject.getUniqueId(), newObject.getUniqueId())
            } else {
                oldObject == newObject
            }
        }
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldObject = oldData?.get(oldItemPosition)
        val newObject = newData?.get(newItemPosition)
        // Uses equals only, so items with the same id but unequal fields are reported as changed.
        return oldObject == newObject
    }
}
