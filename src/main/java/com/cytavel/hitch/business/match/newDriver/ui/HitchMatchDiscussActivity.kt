package com.cytavel.hitch.business.match.newDriver.ui

import android.os.Bundle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.im.conversation.HitchConversationListFragment
import com.jingyao.freight.R

/** The driver's talks with passengers about their trips (the conversations). */
class HitchMatchDiscussActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.hitch_activity_conversation_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hitch_match_discuss_title)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flConversation, HitchConversationListFragment())
                .commit()
        }
    }
}
