package com.cytavel.mapcommon.poi

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Choosing an address: the search page opens for the address type asked, and its pick comes back to the caller. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class PoiPageStarterTest {

    private fun search(activity: AppCompatActivity) = CoroutineScope(Dispatchers.Unconfined).async {
        PoiPageStarter.DynamicBuilder().setActivity(activity).build().startForResult(
            2, "", "Station", "City", "0101", 39.9, 116.4, "Station", 2, 1,
            extraParams = PoiPageStarter.buildParams("2", "1", "2", "1")
        )
    }

    @Test
    fun thePickOfTheSearchPageComesBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val result = search(activity)

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SearchAddrActivity::class.java.name, started.intent.component?.className)
        assertEquals(2, started.intent.getIntExtra("searchType", 0))

        val pick = SearchResultItem(name = "North Gate", lat = "39.91", lng = "116.41")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(SearchAddrActivity.KEY_RESULT, pick))
        assertEquals(pick, result.getCompleted()?.getSerializableExtra(SearchAddrActivity.KEY_RESULT))
    }

    @Test
    fun leavingTheSearchPageGivesNoPick() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val result = search(activity)
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertNull(result.getCompleted())
    }
}
