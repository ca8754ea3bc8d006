package com.cytavel.hitch.business.im.chat

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlinx.coroutines.delay

/**
 * Asks the presenter to check the network only if a type 1 entry exists and the quick list is
 * visible after the 300 ms delay.
 */
internal suspend fun HitchChatActivity.checkCanSendTimeCard(quickMessageTempList: List<HitchImTempEntity>) {
    delay(300)
    if (quickMessageTempList.filter { it.type == 1 }.isNotEmpty()) {
        if (findViewById<RecyclerView>(R.id.listQuickRe).isVisible()) {
            presenter.checkNetwork()
        }
    }
}
