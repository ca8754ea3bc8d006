package com.cytavel.homepage.search.suggestion.view

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.texts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** HOME-15: the search page the top bar opens shows the hot words the backend gives for the suggestion page. */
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
}
