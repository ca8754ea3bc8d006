package com.cytavel.hitch.business.publish.passenger.ui.adapter

import androidx.recyclerview.widget.DiffUtil

/** What changed between the fare options shown ([oldList]) and the new ones. */
class SkuDiffCallback(
    private val newList: List<SkuAdapterItemEntity>,
    private val oldList: List<SkuAdapterItemEntity>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].type == newList[newItemPosition].type
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
