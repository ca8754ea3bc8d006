package com.cytavel.vehicle.ui.publicreview.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.mapbundle.MapsTestSupport
import com.google.gson.JsonParser
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.parts.MapsActions

/** The post-trip review card asks the service for the order's question, shows it, and sends the answer once. */
@RunWith(RobolectricTestRunner::class)
class PublicReviewViewTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun answeringTheQuestionSendsItAndShowsTheAnswer() {
        MapsTestSupport.signIn()
        Backend.store.table(MapsActions.REVIEWS)["O1"] = JsonParser.parseString(
            """{"bizType":"hitch","orderGuid":"O1","userType":2,"qid":"q7","style":3,"desc":"司机准时吗？",
               "chooses":[{"index":1,"desc":"准时"},{"index":2,"desc":"迟到"}],"selectIndex":-1}"""
        ).asJsonObject
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val review = PublicReviewView(activity)
        activity.setContentView(review)
        var found: Boolean? = null
        val states = mutableListOf<Int>()
        var chosen: Pair<Int, String>? = null
        review.getPublicReviewInfo("hitch", "O1", 2,
            onResult = { has, _, _ -> found = has },
            onChoose = { index, qid -> chosen = index to qid },
            onViewStateChanged = { states += it })

        assertTrue(MapsTestSupport.idleUntil { found != null })
        assertEquals(true, found)
        assertEquals("司机准时吗？", review.findViewById<TextView>(R.id.tvQuestion)!!.text.toString())
        review.findViewById<TextView>(R.id.tvNot)!!.performClick()

        assertTrue(MapsTestSupport.idleUntil { chosen != null })
        assertEquals(2 to "q7", chosen)
        assertEquals(listOf(1, 2), states)
        assertEquals(View.VISIBLE, review.findViewById<TextView>(R.id.tvResult)!!.visibility)
        assertEquals(2, Backend.store.table(MapsActions.REVIEWS)["O1"]!!.get("selectIndex").asInt)
    }

    @Test
    fun anOrderWithoutAQuestionShowsNothing() {
        MapsTestSupport.signIn()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val review = PublicReviewView(activity)
        activity.setContentView(review)
        var found: Boolean? = null
        var state = -1
        review.getPublicReviewInfo("hitch", "none", 2, onResult = { has, _, _ -> found = has }, onViewStateChanged = { state = it })
        assertTrue(MapsTestSupport.idleUntil { found != null })
        assertEquals(false, found)
        assertEquals(0, state)
        assertEquals(0, review.childCount)
    }
}
