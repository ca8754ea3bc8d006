package com.cytavel.hitch.business.im.chat

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R

internal suspend fun HitchChatActivity.greyUpdate(grey: Boolean) {
    // Only rows whose type for the current grey mode differs from their stored type are redrawn.
    // Rows without a message are skipped.
    adapter.data.forEachIndexed { index, entity ->
        if (HitchChatItemEntity.isSender(entity.type)) {
            entity.message?.let {
                val type = HitchChatItemEntity.getSenderMessageType(it.type, grey)
                if (type != entity.type) {
                    adapter.notifyItemChanged(index)
                }
            }
        } else if (HitchChatItemEntity.isReceiver(entity.type)) {
            entity.message?.let {
                val type = HitchChatItemEntity.getReceiverMessageType(it.type, grey)
                if (type != entity.type) {
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }
    // In grey mode, the top order card replaces llOrder only when the card's tag is true. The
    // phone icon is shown either way.
    if (grey) {
        if (findViewById<View>(R.id.llTopOrderCard)?.tag == true) {
            findViewById<LinearLayout>(R.id.llOrder)?.hide()
            findViewById<View>(R.id.llTopOrderCard)?.show()
        }
        findViewById<ImageView>(R.id.phoneIV)?.show()
    } else {
        // Leaving grey mode reverses this only when llOrder's tag is true. The phone icon is
        // hidden in that case too.
        if (true == findViewById<LinearLayout>(R.id.llOrder)?.tag) {
            findViewById<LinearLayout>(R.id.llOrder)?.show()
            findViewById<View>(R.id.llTopOrderCard)?.hide()
            findViewById<ImageView>(R.id.phoneIV)?.hide()
        }
    }
}
