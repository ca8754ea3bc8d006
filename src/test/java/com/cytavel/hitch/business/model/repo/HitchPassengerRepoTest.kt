package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** Runs [block] as the screens do: started on the main thread, answered through its looper. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private fun <T> onMain(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.Unconfined) { block() }
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return job.getCompleted()
    }

    private suspend fun publish(): String {
        val response = HitchPassengerRepo.passengerPreOrder(HitchRoutePublishPassengerRequest().apply {
            startLat = "31.2304"; startLon = "121.4737"; startShortAddr = "人民广场"; startCityCode = "021"
            endLat = "31.2397"; endLon = "121.4998"; endShortAddr = "外滩"; endCityCode = "021"
            startPlanStartTime = "2030-01-01 08:00"; endPlanStartTime = "2030-01-01 08:30"
            passengerCount = 2
        })
        assertTrue(response.msg, response.isSuccess)
        return response.data.orderGuid
    }

    @Test
    fun aPublishedTripIsShownAndCancelled() = onMain {
        val guid = publish()

        val shown = HitchPassengerRepo.getPassengerOrderDetail(guid)
        assertTrue(shown.isSuccess)
        assertEquals(guid, shown.data.orderGuid)
        assertEquals(10, shown.data.status)

        assertTrue(HitchPassengerRepo.cancelPassengerOrder(guid, shown.data.status).isSuccess)
        assertEquals(-1, HitchPassengerRepo.getPassengerOrderDetail(guid).data.status)
    }

    @Test
    fun aCancelledTripCannotBeCancelledAgain() = onMain {
        val guid = publish()
        assertTrue(HitchPassengerRepo.cancelPassengerOrder(guid, 10).isSuccess)
        assertFalse(HitchPassengerRepo.cancelPassengerOrder(guid, -1).isSuccess)
    }
}
