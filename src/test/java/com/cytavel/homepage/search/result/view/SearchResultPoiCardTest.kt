package com.cytavel.homepage.search.result.view

import android.view.View
import android.widget.TextView
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.texts
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The places card of the search results: its toggle shows the other places, and a tap on one searches that place. */
@RunWith(RobolectricTestRunner::class)
class SearchResultPoiCardTest {

    private fun tap(view: View?) {
        var target = view
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        target!!.performClick()
    }

    /** The results page, recreated by the system (as after a rotation), shows its places again. */
    @Test
    fun theResultsPageRecreatedByTheSystemShowsItsPlacesAgain() {
        HomepageTestSupport.backend()
        UserTestSupport.registerRouter()
        HelloRouter.build(HomepageTestSupport.app, "/search/result?keyword=西湖").start()
        HomepageTestSupport.idleUntil { shadowOf(HomepageTestSupport.app).peekNextStartedActivity() != null }
        val controller = Robolectric.buildActivity(SearchResultActivity::class.java, shadowOf(HomepageTestSupport.app).nextStartedActivity).setup()
        assertTrue(HomepageTestSupport.idleUntil { texts(controller.get().window.decorView).contains("更多地点") })

        controller.recreate()
        val root = controller.get().window.decorView
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { texts(root).contains("更多地点") })
    }

    @Test
    fun theMorePlacesToggleListsTheOtherPlacesAndATapSearchesOne() {
        HomepageTestSupport.backend()
        UserTestSupport.registerRouter()
        HelloRouter.build(HomepageTestSupport.app, "/search/result?keyword=西湖").start()
        HomepageTestSupport.idleUntil { shadowOf(HomepageTestSupport.app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(SearchResultActivity::class.java, shadowOf(HomepageTestSupport.app).nextStartedActivity).setup().get()
        val root = activity.window.decorView
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { texts(root).contains("更多地点") })
        val more = activity.findViewById<View>(R.id.recyclerViewMorePoi)
        assertEquals(View.GONE, more.visibility)

        tap(HomepageTestSupport.findText(root, "更多地点"))
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { texts(more).contains("灵隐寺") })
        assertTrue(texts(more).toString(), "西湖区法云弄1号" in texts(more))
        assertEquals("收起", activity.findViewById<TextView>(R.id.tvMore).text.toString())

        tap(HomepageTestSupport.findText(more, "灵隐寺"))
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil {
            activity.findViewById<View>(R.id.recyclerViewMorePoi)?.visibility == View.GONE &&
                texts(activity.findViewById(R.id.magicBoxLayout)).contains("灵隐寺")
        })
    }
}
