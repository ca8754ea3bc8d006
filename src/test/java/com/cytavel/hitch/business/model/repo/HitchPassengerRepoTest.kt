package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.Backend

/** A passenger's carpool trip through the app's network client: published, shown, cancelled. */
@RunWith(RobolectricTestRunner::class)
class HitchPassengerRepoTest {

    @Before
    fun signIn() {
        Backend.start()
        Backend.reset()
        val user = Backend.store.userByMobile("13900000005")
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = user.token
                override fun getUserId(): String? = user.guid
            }
        })
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun publish(): String = runBlocking {
        val response = HitchPassengerRepo.passengerPreOrder(HitchRoutePublishPassengerRequest().apply {
            startLat = "31.2304"; startLon = "121.4737"; startShortAddr = "人民广场"; startCityCode = "021"
            endLat = "31.2397"; endLon = "121.4998"; endShortAddr = "外滩"; endCityCode = "021"
            startPlanStartTime = "2030-01-01 08:00"; endPlanStartTime = "2030-01-01 08:30"
            passengerCount = 2
        })
        assertTrue(response.msg, response.isSuccess)
        response.data.orderGuid
    }

    @Test
    fun aPublishedTripIsShownAndCancelled() = runBlocking {
        val guid = publish()

        val shown = HitchPassengerRepo.getPassengerOrderDetail(guid)
        assertTrue(shown.isSuccess)
        assertEquals(guid, shown.data.orderGuid)
        assertEquals(10, shown.data.status)

        assertTrue(HitchPassengerRepo.cancelPassengerOrder(guid, shown.data.status).isSuccess)
        assertEquals(-1, HitchPassengerRepo.getPassengerOrderDetail(guid).data.status)
    }

    @Test
    fun aCancelledTripCannotBeCancelledAgain() = runBlocking {
        val guid = publish()
        assertTrue(HitchPassengerRepo.cancelPassengerOrder(guid, 10).isSuccess)
        assertFalse(HitchPassengerRepo.cancelPassengerOrder(guid, -1).isSuccess)
    }
}
