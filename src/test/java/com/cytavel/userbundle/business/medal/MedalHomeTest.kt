package com.cytavel.userbundle.business.medal

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.PlatformActions
import standin.backend.parts.UserActions

/** The medal wall shows the user's medals. */
@RunWith(RobolectricTestRunner::class)
class MedalHomeTest {

    @Test
    fun wallListsTheUsersMedals() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900001201")
        user.name = "Lin"
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        UserActions.awardMedal(user, JsonObject().apply { addProperty("medalName", "First ride") })
        UserActions.awardMedal(user, JsonObject().apply { addProperty("medalName", "Early bird") })

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MedalHomeActivity.start(host, user.guid, true)
        val activity = Robolectric.buildActivity(MedalHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<ViewGroup>(R.id.medalHomeList)
        assertTrue(UserTestSupport.idleUntil { list.childCount == 2 })
        assertEquals("Lin", activity.findViewById<TextView>(R.id.medalHomeNameTv).text.toString())
        assertEquals(listOf("First ride", "Early bird"), (0 until 2).map { (list.getChildAt(it) as TextView).text.toString() })
    }
}
