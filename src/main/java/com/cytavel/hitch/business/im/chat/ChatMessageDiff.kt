package com.cytavel.hitch.business.im.chat

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity

/**
 * The changes from [oldList] to [newList] of the chat: an item is the same message when its stored id (or, before it is
 * stored, its message id) is the same; its row changes when the type, the data or the voice play state changed.
 */
internal fun calculateDiff(oldList: List<HitchChatItemEntity>, newList: List<HitchChatItemEntity>): DiffUtil.DiffResult =
    DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition].message
            val new = newList[newItemPosition].message
            return when {
                old == null || new == null -> oldList[oldItemPosition] === newList[newItemPosition]
                old.id != 0L && new.id != 0L -> old.id == new.id
                else -> old.msgId != null && old.msgId == new.msgId
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            return old.type == new.type && old.message?.data == new.message?.data && old.voicePlayStatus == new.voicePlayStatus
        }
    })
