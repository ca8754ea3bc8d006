package com.cytavel.middle.ph_car_middle_bundle.flutter

import android.app.Activity
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A Flutter page asks for the native address search of a type. */
@RunWith(RobolectricTestRunner::class)
class CarMiddleSparrowServiceTest {

    @Test
    fun opensTheSearchOfTheTypeAskedAndRefusesWithoutOne() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: Map<String, Any>? = null
        CarMiddleSparrowService().openAddressSearch(ServiceEntity(page, mapOf("searchType" to 2)) { answer = it })
        val started = shadowOf(page).nextStartedActivity
        assertEquals(SearchAddrActivity::class.java.name, started.component?.className)
        assertEquals(2, started.getIntExtra("searchType", 0))
        assertEquals(true, answer?.get("success"))

        CarMiddleSparrowService().openAddressSearch(ServiceEntity(page, emptyMap()) { answer = it })
        assertNull(shadowOf(page).nextStartedActivity)
        assertEquals(false, answer?.get("success"))
    }
}
