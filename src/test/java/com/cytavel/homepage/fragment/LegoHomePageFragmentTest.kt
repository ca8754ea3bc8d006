package com.cytavel.homepage.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.texts
import com.cytavel.homepage.search.suggestion.view.SearchSuggestionActivity
import com.cytavel.homepage.widget.MsgCountDotView
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home tab's feed, top bar and service grid, filled from the backend. */
@RunWith(RobolectricTestRunner::class)
class LegoHomePageFragmentTest {

    private fun openHome(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, LegoHomePageFragment(), "home").commitNow()
        return activity
    }

    @Test
    fun homeTabShowsTheServiceGridAndTheWeatherOfTheUsersCity() {
        HomepageTestSupport.backend()!!.cityCode = "0571"
        val root = openHome().window.decorView
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { texts(root).contains("顺风车") })
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { texts(root).any { it.contains("23") } })
    }

    /** With the search box switched on (the backend's answer, kept for the next start), a tap on it opens the search page. */
    @Test
    fun theTopBarsSearchBoxOpensTheSearchPage() {
        HomepageTestSupport.backend()
        HomeCache.saveTopBarWithSearch(HomepageTestSupport.app, true)
        val home = openHome()
        val box = home.findViewById<View>(R.id.searchEntryView)
        assertTrue(texts(box).toString(), HomepageTestSupport.idleUntil { texts(box).contains("顺风车") && box.height > 0 })

        box.performClick()
        val opened = shadowOf(HomepageTestSupport.app).nextStartedActivity
        assertEquals(SearchSuggestionActivity::class.java.name, opened.component?.className)
        val search = Robolectric.buildActivity(SearchSuggestionActivity::class.java, opened).setup().get()
        val button = search.findViewById<TextView>(R.id.btnSearch)
        assertTrue(HomepageTestSupport.idleUntil { button.isShown && button.width > 0 })
        assertEquals("搜索", button.text.toString())
    }

    /** The top bar's badge in dot style, given a count before it is placed in a layout, does not crash. */
    @Test
    fun aDotBadgeGivenACountBeforeItIsPlacedDoesNotCrash() {
        val badge = MsgCountDotView(HomepageTestSupport.app).apply { setShowStyle(MsgCountDotView.STYLE_DOT) }
        badge.text = "3"
        assertEquals(View.VISIBLE, badge.visibility)
    }
}
