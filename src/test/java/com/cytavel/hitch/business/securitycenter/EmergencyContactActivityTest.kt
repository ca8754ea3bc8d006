package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.HomepageTestSupport
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.HitchSafetyActions
import java.time.Duration

/** Emergency contacts: the list comes from the server, a contact is added on its page and one is deleted. */
@RunWith(RobolectricTestRunner::class)
class EmergencyContactActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun names(list: RecyclerView) = HomepageTestSupport.texts(list)

    /** Runs the main looper, letting its clock move on so the list lays out again, until [done] (at most 10 s). */
    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        return done()
    }

    @Test
    fun contactsAreListedAddedAndDeleted() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        user.extra.add("hitch.contacts", JsonArray().apply {
            add(JsonObject().apply { addProperty("name", "李四"); addProperty("phone", "13800000001") })
        })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EmergencyContactActivity.start(host)
        val page = Robolectric.buildActivity(EmergencyContactActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvContact)
        assertTrue(idleUntil { names(list).contains("李四") })

        // the footer opens the add page with the contacts so far
        HomepageTestSupport.findText(list, "+ 添加紧急联系人")!!.performClick()
        val started = shadowOf(page).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddEmergencyContactActivity::class.java, started.intent).setup().get()
        add.findViewById<EditText>(R.id.etName).setText("王五")
        add.findViewById<EditText>(R.id.etPhone).setText("13800000002")
        add.findViewById<android.view.View>(R.id.tvConfirm).performClick()
        assertTrue(idleUntil { add.isFinishing })
        assertEquals(2, HitchSafetyActions.contacts(user).size())

        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(idleUntil { names(list).contains("王五") })

        // deleting the first contact leaves the second, on the server and in the list
        HomepageTestSupport.findText(list, "删除")!!.performClick()
        assertTrue(idleUntil { HitchSafetyActions.contacts(user).size() == 1 })
        assertEquals("王五", HitchSafetyActions.contacts(user)[0].asJsonObject.get("name").asString)
        assertTrue(idleUntil { !names(list).contains("李四") && names(list).contains("王五") })
    }
}
