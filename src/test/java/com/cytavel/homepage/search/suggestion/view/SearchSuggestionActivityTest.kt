package com.cytavel.homepage.search.suggestion.view

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.texts
import com.cytavel.homepage.search.suggestion.presenter.database.SearchHistoryDao
import com.cytavel.homepage.search.suggestion.presenter.database.SearchHistoryModel
import com.cytavel.homepage.search.result.view.SearchResultActivity
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The search page the top bar opens shows the hot words the backend gives for the suggestion page. */
@RunWith(RobolectricTestRunner::class)
class SearchSuggestionActivityTest {

    @Test
    fun theSearchPageShowsTheBackendsHotWords() {
        HomepageTestSupport.backend()
        // as the home page's top bar opens it
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SearchSuggestionActivity.start(home, hint = "搜业务")
        val intent: Intent = shadowOf(home).nextStartedActivity
        val activity = Robolectric.buildActivity(SearchSuggestionActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { texts(root).containsAll(listOf("顺风车", "送货", "火车票")) })
    }

    /** The search answers from what is typed, with the backend's shipped places: a suggested place opens its results. */
    @Test
    fun aTypedKeywordSuggestsThePlacesHoldingItAndATapShowsTheirResults() {
        HomepageTestSupport.backend()
        UserTestSupport.registerRouter()
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SearchSuggestionActivity.start(home, hint = "搜业务")
        val activity = Robolectric.buildActivity(SearchSuggestionActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        activity.findViewById<EditText>(R.id.editSearch).setText("杭州东")
        val root = activity.window.decorView
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { texts(root).contains("杭州东站") })
        assertTrue(texts(root).toString(), "上城区天城路1号" in texts(root))

        var row: View? = HomepageTestSupport.findText(root, "杭州东站")
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
        HomepageTestSupport.idleUntil { shadowOf(HomepageTestSupport.app).peekNextStartedActivity() != null }
        val resultIntent = shadowOf(HomepageTestSupport.app).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, resultIntent.component?.className)
        val results = Robolectric.buildActivity(SearchResultActivity::class.java, resultIntent).setup().get()
        val resultRoot = results.window.decorView
        assertTrue(texts(resultRoot).toString(), HomepageTestSupport.idleUntil { texts(resultRoot).contains("杭州市上城区天城路1号") })
    }

    /** A searched keyword with an apostrophe comes back in the history as typed. */
    @Test
    fun aKeywordWithAnApostropheIsKeptInTheHistoryAsTyped() {
        val dao = SearchHistoryDao(HomepageTestSupport.app)
        dao.saveKeyword(SearchHistoryModel().also { it.keyword = "Kate's" })
        assertEquals(listOf("Kate's"), dao.queryList("Kate's", 10).map { it.keyword })
    }
}
