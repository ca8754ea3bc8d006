package com.cytavel.hitch.business.im.address

import android.app.Activity
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A place sent in the chat, opened to navigate there: the page shows its name and full address on the map. */
@RunWith(RobolectricTestRunner::class)
class HitchImNavigationActivityTest {

    @Test
    fun theSentPlaceIsShown() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val place = HitchMapNavigationEntity(startLat = "31.2397", startLon = "121.4998", startAddress = "外滩")
        HitchImNavigationActivity.start(host, place, 2, "上海市黄浦区中山东一路")

        val page = Robolectric.buildActivity(HitchImNavigationActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertEquals("外滩", page.findViewById<TextView>(R.id.tvShortAddress).text.toString())
        assertEquals("上海市黄浦区中山东一路", page.findViewById<TextView>(R.id.tvLongAddress).text.toString())
    }
}
