package com.cytavel.hitch.business.im.conversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.jingyao.freight.R

/** The conversation list on a page of its own. */
class HitchConversationListActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.hitch_activity_conversation_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hitch_conversation_title)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flConversation, HitchConversationListFragment())
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, HitchConversationListActivity::class.java))
        }
    }
}
