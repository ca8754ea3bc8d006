package com.cytavel.hitch.performanceService.entity

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonParser
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.parts.HitchConfigActions

/**
 * Before the driver takes a passenger, the server's pre-peer answer decides the confirmation shown, and the
 * driver's choice is what the step answers. Nothing in the program runs this step yet, so the test runs it on a page.
 */
@RunWith(RobolectricTestRunner::class)
class ReceiverOrderPreDialogOperationTest {

    private lateinit var page: AppCompatActivity
    private var answer: Pair<Boolean, Int?>? = null

    @Before
    fun setUp() {
        HomepageTestSupport.backend(signedIn = true)
        page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** Runs the step with the server answering [prePeer]; answers the dialog it showed. */
    private fun run(prePeer: String, peerStatus: Int?): View {
        HitchConfigActions.setPanel("hitch.driver.prePeer", JsonParser.parseString(prePeer).asJsonObject)
        ReceiverOrderPreDialogOperation(ReceiverOrderPreDialogParam(page, page.lifecycleScope, "d-1", "p-1", 1, peerStatus))
            .execute { answer = it.data }
        HomepageTestSupport.idleUntil { page.supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        return page.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
    }

    @Test
    fun aloneTripIsConfirmedByTheDriver() {
        val dialog = run("""{"dialogType":0,"peerDialogInfo":{"title":"独享行程","body":["车上无同行人","否则将被投诉"]}}""", 2)
        assertEquals("独享行程", dialog.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("车上无同行人\n否则将被投诉", dialog.findViewById<TextView>(R.id.subTitle).text.toString())
        dialog.findViewById<View>(R.id.rightButton).performClick()
        UserTestSupport.idleUntil { answer != null }
        assertEquals(true to 2, answer)
    }

    @Test
    fun peerChoiceIsWhatTheStepAnswers() {
        val dialog = run("""{"dialogType":1,"peerDialogInfo":{"title":"是否同行","body":["同行","不同行"]}}""", 2)
        dialog.findViewById<View>(R.id.rightCheckIV).performClick()
        dialog.findViewById<View>(R.id.okButton).performClick()
        UserTestSupport.idleUntil { answer != null }
        assertEquals(true to 1, answer)
    }
}
