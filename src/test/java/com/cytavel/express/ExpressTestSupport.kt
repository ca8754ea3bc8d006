package com.cytavel.express

import android.os.Looper
import kotlinx.coroutines.async
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.vehicle.ContextProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Store
import standin.backend.parts.ExpressActions
import standin.backend.parts.PayActions

/** Shared set-up of the parcel delivery tests: the backend stand-in, a signed-in user, and running the main looper. */
object ExpressTestSupport {

    /** Starts a clean backend and signs [mobile] in: the app's gateway calls carry that user's token. */
    fun signIn(mobile: String = "13900000002", name: String = "张三"): Store.User {
        Backend.start()
        Backend.reset()
        // the app keeps the first Application it was given; each test has its own
        ContextProvider.setContext(RuntimeEnvironment.getApplication())
        val user = Backend.store.userByMobile(mobile).also { it.name = name }
        DBAccessor.getInstance().getUserAccessor()
            .saveLoginInfo("""{"guid":"${user.guid}","token":"${user.token}","mobile":"${user.mobile}"}""")
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = user.token
                override fun getUserId(): String? = user.guid
            }
        })
        return user
    }

    /** The sender has paid the taken order [guid]: the pay gateway's notice for its pay order (a test's own call). */
    fun paid(guid: String) {
        ExpressActions.order(guid)!!.addProperty("payGuid", "pay-$guid")
        PayActions.markOrderPaid("pay-$guid")
    }

    /** The mobile of the driver who takes the senders' orders from their own phone ([driverDoes]). */
    const val DRIVER = "13900000009"

    /** The driver's step [action] on order [guid], posted from the driver's own phone (with the receiver's [code] to hand it over). */
    fun driverDoes(action: String, guid: String, code: String? = null) {
        val reply = HomepageTestSupport.callHitch(Backend.store.userByMobile(DRIVER), action, JsonObject().apply {
            addProperty("passengerJourneyGuid", guid); addProperty("paxJourneyGuid", guid); addProperty("journeyGuid", guid)
            addProperty("smsCode", code)
        })
        assertEquals(reply.toString(), 0, reply.get("code").asInt)
    }

    /** An order of the signed-in sender that a driver took and the sender paid. */
    fun takenAndPaid(): String {
        val guid = onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", endLon = "121.49", endLat = "31.24",
                startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
        driverDoes("hitch.deliver.driver.receiveOrder", guid)
        paid(guid)
        return guid
    }

    /** The driver carries the taken and paid order [guid] from the pick-up to the receiver and hands it over. */
    fun deliver(guid: String) {
        listOf("arriveStartPlace", "confirmPickup", "arriveDestination").forEach { driverDoes("hitch.deliver.driver.$it", guid) }
        driverDoes("hitch.deliver.driver.confirmDelivery", guid, ExpressActions.order(guid)!!.get("deliveryCode").asString)
    }

    /** Runs the main looper until [done] holds (at most [timeoutMs]). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** Runs [block] as the app's screens do (started on the main thread, answers through its looper). */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun <T> onMain(block: suspend () -> T): T {
        val job = kotlinx.coroutines.GlobalScope.async(kotlinx.coroutines.Dispatchers.Unconfined) { block() }
        idleUntil { job.isCompleted }
        return job.getCompleted()
    }
}
