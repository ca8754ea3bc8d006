/*
 * Supplies DiffUtil with the comparison rules for two lists of chat item entities. Items are
 * paired by their message msgId. A pair counts as unchanged only when local state, local read
 * flag, read receipt, message data and entity type all agree.
 */
package com.cytavel.hitch.business.im.chat.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity

class HitchChatDiffCallback(
    var oldList: List<HitchChatItemEntity?>,
    var newList: List<HitchChatItemEntity?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A null entry, or one without a message, matches any other such entry, because both sides
        // then compare as null.
        return oldList.getOrNull(oldItemPosition)?.message?.msgId ==
                newList.getOrNull(newItemPosition)?.message?.msgId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newEntity = newList.getOrNull(newItemPosition)
        val oldEntity = oldList.getOrNull(oldItemPosition)
        return oldEntity?.message?.localState == newEntity?.message?.localState
                && oldEntity?.message?.localRead == newEntity?.message?.localRead
                && oldEntity?.message?.readReceipt == newEntity?.message?.readReceipt
                && oldEntity?.message?.data == newEntity?.message?.data
                && oldEntity?.type == newEntity?.type
    }
}
