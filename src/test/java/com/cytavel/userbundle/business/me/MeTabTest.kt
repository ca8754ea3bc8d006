package com.cytavel.userbundle.business.me

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.parts.PlatformActions

/** USER-1: the "me" tab, shown as the tab services show a page, greets the signed-in user or asks to log in. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    private fun showMeTab(): TextView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = FragmentManagementUtil.showFragment(activity, activity.supportFragmentManager,
            android.R.id.content, MeFragment::class.java, false)
        return page.requireView().findViewById(R.id.tv_name)
    }

    @Test
    fun signedInUserSeesTheirName() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000501")
        user.name = "Lin"
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        val name = showMeTab()
        assertTrue(UserTestSupport.idleUntil { name.text.toString() == "Lin" })
    }

    @Test
    fun loggedOutUserIsAskedToLogIn() {
        UserTestSupport.startBackend()
        DBAccessor.getInstance().userAccessor.saveLoginInfo(null)
        val name = showMeTab()
        assertTrue(UserTestSupport.idleUntil { name.text.toString() == "点击登录/注册" })
    }
}
