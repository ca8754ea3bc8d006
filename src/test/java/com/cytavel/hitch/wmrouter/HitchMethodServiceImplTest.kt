package com.cytavel.hitch.wmrouter

import androidx.fragment.app.FragmentActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.routerprotocol.service.hitch.HitchServiceManager
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend
import standin.backend.Store
import standin.backend.parts.HitchConfigActions
import standin.backend.parts.HitchJourneyActions
import standin.backend.parts.HitchDriverHomeActions

/** The carpool methods other modules get from the router, answered from the backend. */
@RunWith(RobolectricTestRunner::class)
class HitchMethodServiceImplTest {

    private lateinit var user: Store.User
    private val service get() = HitchServiceManager.getInstance().hitchMethodService

    @Before
    fun setUp() {
        user = HomepageTestSupport.backend(signedIn = true)!!
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** Runs [block] on the main thread as the callers do, and answers its result once the backend replied. */
    private fun <T> call(block: suspend () -> T): T {
        var result: Result<T>? = null
        MainScope().launch { result = runCatching { block() } }
        assertTrue(HomepageTestSupport.idleUntil { result != null })
        return result!!.getOrThrow()
    }

    @Test
    fun marketInfoIsTheFirstAnnouncementOfTheBusiness() {
        HitchConfigActions.addAnnounce(2, "车主公告", "去看看", "https://h5.example/notice")
        HitchConfigActions.addAnnounce(1, "乘客公告")
        assertEquals(Triple("车主公告", "去看看", "https://h5.example/notice"), call { service.getMarketInfo(2, 1, 1) })
    }

    @Test
    fun driverAuthStateIsTheStoredAudit() {
        HitchDriverHomeActions.setAudit(user, 2)
        var audit: DriverAudit? = null
        service.getDriverAuthState { audit = it }
        assertTrue(HomepageTestSupport.idleUntil { audit != null })
        assertEquals(2, audit!!.hitchAuditInfo!!.auditStatus)
    }

    @Test
    fun paymentOfAnUnknownOrderAnswersTheBackendsRefusal() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val (code, message) = call { service.hitchPayment(activity, "no-such-order", false, "顺风车", "") }
        assertEquals(HitchJourneyActions.NOT_FOUND, code)
        assertEquals("订单不存在", message)
    }

    @Test
    fun failedPasswordFreePaymentClosesItsLoadingDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val (code, _) = call { service.hitchPayment(activity, "no-such-order", true, "顺风车", "") }
        assertEquals(HitchJourneyActions.NOT_FOUND, code)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
