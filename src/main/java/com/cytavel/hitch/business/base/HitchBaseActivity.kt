package com.cytavel.hitch.business.base

import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor

/** Base of the hitch activities: the app's base activity with the sign-in state at hand. */
abstract class HitchBaseActivity : BaseActivity() {

    /** Whether a user is signed in (a token is stored). */
    fun isLogin(): Boolean = !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())
}
