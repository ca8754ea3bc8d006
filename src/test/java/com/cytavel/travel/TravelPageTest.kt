package com.cytavel.travel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cytavel.router.HelloRouter
import com.cytavel.transitcode.TransitTestSupport
import com.cytavel.travel.business.main.TravelMainFragment
import com.cytavel.travel.service.ITravelModuleService
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.Backend
import standin.backend.parts.TransitActions

/**
 * With the module started, a business registers its fragment through the public
 * travel service, and the travel page shows it under the server's default tab.
 */
@RunWith(RobolectricTestRunner::class)
class TravelPageTest {

    class RideFragment : Fragment()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theDefaultTabShowsTheRegisteredBusiness() {
        TransitTestSupport.signIn()
        TravelModule().initialize(RuntimeEnvironment.getApplication(), Bundle().apply { putString("envTag", "fat") })
        HelloRouter.getService(ITravelModuleService::class.java, "TravelBusinessServiceImplKey")!!
            .travelChildBusinessService.registerToMainPage(2, RideFragment::class.java)
        Backend.store.table(TransitActions.TABS)["tabs"] = JsonObject().apply {
            add("tabs", JsonArray().apply {
                add(JsonObject().apply { addProperty("type", 1); addProperty("name", "单车") })
                add(JsonObject().apply { addProperty("type", 2); addProperty("name", "顺风车") })
            })
            addProperty("defaultTab", 2)
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = TravelMainFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        assertTrue(TransitTestSupport.idleUntil { page.childFragmentManager.fragments.any { it is RideFragment } })
        assertTrue(Backend.received("client.init.getTabs").isNotEmpty())
    }
}
