package com.cytavel.hitch.wmrouter

import androidx.fragment.app.Fragment
import com.cytavel.hitch.business.im.conversation.HitchConversationListFragment
import com.cytavel.hitch.business.main.driver.HitchPlatformDriverFragmentNew
import com.cytavel.routerprotocol.service.hitch.IHitchBusinessService
import com.sankuai.waimai.router.annotation.RouterProvider

/** The hitch module's pages for other modules: the conversation list (817) and the driver tab (818). */
class HitchBusinessServiceImpl : IHitchBusinessService {

    override fun getFragment(type: Int): Class<out Fragment>? = when (type) {
        TYPE_CONVERSATION_LIST -> HitchConversationListFragment::class.java
        TYPE_DRIVER_HOME -> HitchPlatformDriverFragmentNew::class.java
        else -> null
    }

    companion object {
        const val TYPE_CONVERSATION_LIST = 817
        const val TYPE_DRIVER_HOME = 818

        private val instance by lazy { HitchBusinessServiceImpl() }

        @RouterProvider
        @JvmStatic
        fun provider(): HitchBusinessServiceImpl = instance
    }
}
