package com.cytavel.homepage.fragment

import androidx.fragment.app.FragmentActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.texts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** HOME-1 (with HOME-3 and HOME-4): the home tab's feed, top bar and service grid, filled from the backend. */
@RunWith(RobolectricTestRunner::class)
class LegoHomePageFragmentTest {

    @Test
    fun homeTabShowsTheServiceGridAndTheWeatherOfTheUsersCity() {
        HomepageTestSupport.backend()!!.cityCode = "0571"
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, LegoHomePageFragment(), "home").commitNow()
        val root = activity.window.decorView
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { texts(root).contains("顺风车") })
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { texts(root).any { it.contains("23") } })
    }
}
