package com.cytavel.hitch.business.base

import android.text.TextUtils
import com.cytavel.bundlelibrary.business.fragments.business.BaseBusinessFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.im.HitchImManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Base of the hitch business tabs (a tab host shows and hides them): the sign-in state at hand. */
abstract class HitchBaseBusinessFragment : BaseBusinessFragment() {

    /** Whether a user is signed in (a token is stored). */
    fun isLogin(): Boolean = !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())

    /** The host's login refresh reached this tab. */
    open fun onLoginRefresh() {}

    /** The host's logout refresh reached this tab. */
    open fun onLogoutRefresh() {}

    /** The host's market (tab) info is ready. */
    open fun onMarketReady() {}

    /** After a login: the chat connects with the new user's token and the unread counts are read again. */
    suspend fun syncAfterLogin() {
        val context = mActivity ?: return
        withContext(Dispatchers.Main) {
            HitchImManager.reConnect(context)
            HitchImManager.refresh()
        }
    }
}
