package com.teldatro.cti.sender

import android.text.TextUtils
import com.cytavel.networking.http.core.Fetch

/** Whether a user is signed in, as the gateway client knows it (it holds the user's token). */
object CTIAccountManager {

    fun checkLogin(): Boolean = !TextUtils.isEmpty(Fetch.config().authInfoProvider?.getToken())
}
