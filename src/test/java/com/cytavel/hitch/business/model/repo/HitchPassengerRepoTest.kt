package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.im.chat.model.api.HitchGetImQuickListRequest
import com.cytavel.hitch.business.model.details.model.entity.OrderPerception
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetSafeGuaranteeRequest
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity
import com.google.gson.JsonParser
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
import standin.backend.Store

/**
 * A passenger's carpool trip through the app's network client: published, shown, cancelled; a driver the passenger
 * blocked, the recording setting and the trip's notes and quick replies, as the backend keeps and answers them.
 */
@RunWith(RobolectricTestRunner::class)
class HitchPassengerRepoTest {

    /** Whose calls the app makes (the passenger unless a test signs the driver in). */
    private lateinit var current: Store.User

    @Before
    fun signIn() {
        Backend.start()
        Backend.reset()
        current = Backend.store.userByMobile("13900000005")
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = current.token
                override fun getUserId(): String? = current.guid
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

    @Test
    fun aBlockedDriverNoLongerSeesThePassengersTrips() = onMain {
        val passenger = current
        val guid = publish()
        val driver = Backend.store.userByMobile("13900000006")
        Backend.store.table("hitchTrip.driver")["5001"] = JsonParser.parseString("""{"driverJourneyGuid":"5001","orderStatus":10,
            "seatCount":3,"paxGuids":[],"userGuid":"${driver.guid}","startPosition":{"lat":"31.2304","lon":"121.4737"},
            "endPosition":{"lat":"31.2397","lon":"121.4998"}}""").asJsonObject
        suspend fun seenByTheDriver(): List<String> {
            current = driver
            val list = HitchDriverRepo.getDriverMatchOrderList("s", 1, 20, 1, 1, driverOrderId = "5001")
            current = passenger
            return list.data!!.list!!.map { it.journeyId }
        }
        assertEquals(listOf(guid), seenByTheDriver())

        assertTrue(HitchPassengerRepo.pullBlack(PaxPullBlackRequest().apply { orderGuid = guid; driverId = driver.guid }).isSuccess)
        assertEquals(emptyList<String>(), seenByTheDriver())
    }

    @Test
    fun theSavedRecordingSettingIsReadBackAndGuardsTheTrip() = onMain {
        val guid = publish()
        fun recording(info: SafeGuaranteeEntity) = info.guaranteeItem!!.single { it.itemId == "SOUND_RECORD" }.status
        assertEquals("0", recording(HitchDriverPaxSecurityRepo.getSafeGuaranteeInfo(GetSafeGuaranteeRequest(guid)).data!!))

        assertTrue(HitchDriverPaxSecurityRepo.saveAutoAudioRecordInfo(SaveAutoAudioRecordRequest().apply {
            switchOn = true; innerStatus = 1; innerStartTime = "22:00"; innerEndTime = "05:00"; crossStatus = 0
        }).isSuccess)
        val setting = HitchDriverPaxSecurityRepo.getAutoAudioRecordInfo(1).data!!
        assertEquals(1, setting.innerStatus)
        assertEquals("22:00", setting.innerStartTime)
        assertEquals(0, setting.crossStatus)
        assertEquals("1", recording(HitchDriverPaxSecurityRepo.getSafeGuaranteeInfo(GetSafeGuaranteeRequest(guid)).data!!))
    }

    @Test
    fun theTripsNotesAndQuickRepliesAnswerFromTheTrip() = onMain {
        val guid = publish()
        fun note(p: OrderPerception) = p.waistBar!!.single()!!.content!!.single().text
        assertEquals("正在为您寻找顺路车主", note(HitchPassengerRepo.getPerception(PaxPerceptionRequest().apply { orderGuid = guid }).data!!))

        val replies = HitchImRepo.getQuickList(HitchGetImQuickListRequest().apply { orderGuid = guid; role = 2 }).data!!
        assertEquals("我预计08:00到达上车点", replies.timeTemps!!.text)
        assertTrue(replies.temps.isNotEmpty())

        assertTrue(HitchPassengerRepo.cancelPassengerOrder(guid, 10).isSuccess)
        assertEquals("行程已取消", note(HitchPassengerRepo.getPerception(PaxPerceptionRequest().apply { orderGuid = guid }).data!!))
    }
}
