package com.cytavel.userbundle.business.unreadmessage

import android.os.Bundle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgFragment
import com.jingyao.freight.R

/**
 * The message centre (routes "/user/message", "/message_center"): the user's activity messages.
 * Leaving it clears the unread count.
 */
class MessageIMActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_message_center

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        setTitle(R.string.user_message_center_title)
        val fragment = supportFragmentManager.findFragmentById(R.id.message_container) as? UserPushMsgFragment
            ?: UserPushMsgFragment().also {
                supportFragmentManager.beginTransaction().replace(R.id.message_container, it).commitNow()
            }
        fragment.restoreState(intent.extras ?: Bundle())
    }
}
