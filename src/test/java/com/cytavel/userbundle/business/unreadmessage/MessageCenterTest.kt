package com.cytavel.userbundle.business.unreadmessage

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.parts.PlatformActions
import standin.backend.parts.UserActions

/** The message centre lists the user's messages, newest first, and reading them clears the unread ones. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {

    private fun titles(view: View): List<String> = when {
        view.id == R.id.titleTv && view.isShown -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { titles(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun messagesAreListedAndRead() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900001301")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        UserActions.addMessage(user, "Older", "first")
        Thread.sleep(5)
        UserActions.addMessage(user, "Newer", "second")

        val activity = Robolectric.buildActivity(MessageIMActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue(UserTestSupport.idleUntil {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            titles(root).size == 2
        })
        assertEquals(listOf("Newer", "Older"), titles(root))
        assertTrue(Backend.store.table("user.messages/" + user.guid).values.all { it.get("read").asBoolean })
    }
}
