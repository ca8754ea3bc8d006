/*
 * Backend stand-in (see ../Backend.kt): the driver freight module's actions.
 * - The CTI cloud endpoint goods.cloud.invoke(.login) that serves the freight pages (home decision, grab-order list,
 *   order list, me, settings, pre-accept detail, in-progress detail) and takes their page actions (refresh, order click,
 *   accept, status steps, cancel). Answers are CTI events built by [FreightCti] from the stored orders.
 * - The delivery-code actions (hitch.deliver.driver.getDeliveryCodeNum / resendDeliveryCode / confirmDelivery; a parcel
 *   order's go to ExpressActions), the
 *   driver's in-progress order list (hitch.deliver.driver.uncompletedOrderList) and position reports
 *   (goods.user.reportPosition).
 * Orders live in the store table "freight.orders" (one JSON record per order, keyed by its order number); an order is
 * open (status 10) until a driver accepts it, then moves through 25 wait depart, 30 to pickup, 40 wait pickup,
 * 50 to destination, 55 arrived (a delivery code is sent to the receiver), 60 finished; a cancel puts it back open.
 * When the pool holds no open order near the driver, a few are published around the driver's reported position.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FreightActions : ActionSet {

    const val ORDERS = "freight.orders"
    const val POSITIONS = "freight.positions"
    /** The certification page's action that records the signed-in driver as certified. */
    const val CERTIFY = "goods.driver.certify"

    /** Status codes of a freight order (the app's FreightOrderStatusEnumType). */
    const val OPEN = 10
    const val WAIT_DEPART = 25
    const val TO_PICKUP = 30
    const val WAIT_PICKUP = 40
    const val TO_DESTINATION = 50
    const val ARRIVED = 55
    const val FINISHED = 60
    const val CANCELLED = -1

    /** Code of a confirm whose delivery code is wrong. */
    const val WRONG_DELIVERY_CODE = 2001
    /** Code of a resend after all sends are used. */
    const val NO_MORE_SENDS = 2002
    const val MAX_CODE_SENDS = 3

    override fun register(backend: Backend) {
        val store = backend.store
        backend.on("goods.cloud.invoke.login") { FreightCti.answer(it, store) }
        backend.on("goods.cloud.invoke") { FreightCti.answer(it, store) }
        // The driver certification page the home tab shows, in its plainest form: once done, it has the backend record the
        // signed-in driver (the bridge's User.getUserInfo gives the token) as certified, then tells the app through its
        // bridge (AppFunctions, service business/freight) that the driver is certified and goes back to the driver's home.
        backend.onPage(java.net.URI(FreightCti.DRIVER_AUTH_URL).path, backend.page("司机认证", "<p>请完成司机认证后接单</p>" +
            "<script>function app(m, model, s) { AppFunctions.invoke(JSON.stringify({service: s || 'business/freight', method: m, model: model, callbackId: m})) }" +
            "function hybridCallback(id, ok, data) { if (id == 'getUserInfo') fetch('/', {method: 'POST', body: JSON.stringify({action: '$CERTIFY', " +
            "token: JSON.parse(data).token})}).then(function () { app('updateAuthStatus', {certified: true}); app('jumpToDriverHome', {}) }) }</script>" +
            "<button onclick=\"app('getUserInfo', {}, 'User')\">完成认证</button>"))
        // The certification page's 完成认证: the signed-in driver is certified from then on.
        backend.on(CERTIFY) { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            user.extra.addProperty("freightCertified", true)
            Reply.ok(JsonObject())
        }

        // How many more delivery codes may be sent for the order.
        // The hand-over code actions serve parcel orders too: those go to the express part (ExpressActions).
        backend.on("hitch.deliver.driver.getDeliveryCodeNum") { request ->
            if (ExpressActions.order(request.string("journeyGuid")) != null) return@on ExpressActions.deliveryCodeCount(request)
            request.user() ?: return@on Reply.notLoggedIn()
            val order = order(store, request.string("journeyGuid")) ?: return@on Reply.fail(1, "订单不存在")
            Reply.ok(JsonObject().apply { addProperty("sendCount", MAX_CODE_SENDS - order.int("deliveryCodeSendCount")) })
        }

        // Sends the receiver a new delivery code, at most MAX_CODE_SENDS in all.
        backend.on("hitch.deliver.driver.resendDeliveryCode") { request ->
            if (ExpressActions.order(request.string("journeyGuid")) != null) return@on ExpressActions.resendDeliveryCode(request)
            request.user() ?: return@on Reply.notLoggedIn()
            val order = order(store, request.string("journeyGuid")) ?: return@on Reply.fail(1, "订单不存在")
            if (order.int("status") != ARRIVED) return@on Reply.fail(1, "订单未到达送货点")
            val sent = order.int("deliveryCodeSendCount")
            if (sent >= MAX_CODE_SENDS) return@on Reply.fail(NO_MORE_SENDS, "收货码发送次数已用完")
            sendDeliveryCode(order)
            Reply.ok(JsonObject().apply { addProperty("remainSendTimes", MAX_CODE_SENDS - order.int("deliveryCodeSendCount")) })
        }

        // Finishes the order when the code is the one the receiver got.
        backend.on("hitch.deliver.driver.confirmDelivery") { request ->
            if (ExpressActions.order(request.string("paxJourneyGuid")) != null) return@on ExpressActions.confirmDelivery(request)
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val order = order(store, request.string("paxJourneyGuid")) ?: return@on Reply.fail(1, "订单不存在")
            if (order.str("driverGuid") != user.guid) return@on Reply.fail(1, "不是您的订单")
            if (order.int("status") != ARRIVED) return@on Reply.fail(1, "订单未到达送货点")
            if (request.string("smsCode").isNullOrEmpty() || request.string("smsCode") != order.str("deliveryCode")) {
                return@on Reply.fail(WRONG_DELIVERY_CODE, "收货码错误，请重新输入")
            }
            order.addProperty("status", FINISHED)
            order.addProperty("finishTime", System.currentTimeMillis())
            Reply.ok(JsonObject())
        }

        // The signed-in driver's orders that are accepted and not yet finished.
        backend.on("hitch.deliver.driver.uncompletedOrderList") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val list = JsonArray()
            driverOrders(store, user).filter { it.int("status") in WAIT_DEPART..ARRIVED }.forEach { o ->
                list.add(JsonObject().apply {
                    addProperty("driverJourneyGuid", o.str("driverJourneyGuid"))
                    addProperty("passengerJourneyGuid", o.str("orderNo"))
                    addProperty("driverId", user.guid)
                    addProperty("passengerId", o.str("senderId"))
                    addProperty("orderStatus", o.int("status"))
                    addProperty("planStartTime", o.str("planStartTime"))
                    addProperty("journeyType", 2)
                })
            }
            Reply.ok(list)
        }

        // Keeps the reported points per user, oldest first.
        backend.on("goods.user.reportPosition") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val points = request.body.get("points")?.takeIf { it.isJsonArray }?.asJsonArray
                ?: return@on Reply.fail(1, "缺少位置点")
            val record = store.table(POSITIONS).getOrPut(user.guid) { JsonObject().apply { add("points", JsonArray()) } }
            points.forEach { record.getAsJsonArray("points").add(it) }
            Reply.ok(null)
        }
    }

    // ---- orders ----

    fun order(store: Store, orderNo: String?): JsonObject? = orderNo?.let { store.table(ORDERS)[it] }

    fun driverOrders(store: Store, user: Store.User): List<JsonObject> =
        synchronized(store.table(ORDERS)) { store.table(ORDERS).values.filter { it.str("driverGuid") == user.guid } }

    fun openOrders(store: Store): List<JsonObject> =
        synchronized(store.table(ORDERS)) { store.table(ORDERS).values.filter { it.int("status") == OPEN } }

    /**
     * Publishes [count] open orders around (lat, lon), as senders nearby would: each with its own pickup and drop-off,
     * distance, price and kind.
     */
    fun publishNear(store: Store, lat: Double, lon: Double, cityCode: String, count: Int = 3) {
        val kinds = listOf(100, 101, 102)
        val goods = listOf("家具", "电器", "建材", "日用品", "食品")
        for (i in 0 until count) {
            val no = store.nextId("FO")
            val seed = no.hashCode()
            val dLat = ((seed % 37) - 18) / 1000.0
            val dLon = ((seed % 41) - 20) / 1000.0
            val endLat = lat + ((seed % 53) - 26) / 200.0
            val endLon = lon + ((seed % 59) - 29) / 200.0
            val distanceKm = Math.round(haversineKm(lat + dLat, lon + dLon, endLat, endLon) * 10) / 10.0
            val subBizType = kinds[Math.floorMod(seed, kinds.size)]
            store.table(ORDERS)[no] = JsonObject().apply {
                addProperty("orderNo", no)
                addProperty("status", OPEN)
                addProperty("subBizType", subBizType)
                addProperty("cityCode", cityCode)
                addProperty("startLat", (lat + dLat).toString())
                addProperty("startLon", (lon + dLon).toString())
                addProperty("startName", "装货点${no.takeLast(2)}")
                addProperty("startAddress", "起点街道${Math.floorMod(seed, 90) + 10}号")
                addProperty("endLat", endLat.toString())
                addProperty("endLon", endLon.toString())
                addProperty("endName", "卸货点${no.takeLast(2)}")
                addProperty("endAddress", "终点大道${Math.floorMod(seed, 70) + 20}号")
                addProperty("distanceKm", distanceKm)
                addProperty("price", (30 + distanceKm * 4).toInt())
                addProperty("goods", goods[Math.floorMod(seed, goods.size)])
                addProperty("planStartTime", SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(System.currentTimeMillis() + 3600_000L)))
                addProperty("senderId", store.nextId("S"))
                addProperty("senderMobile", "138" + no.takeLast(4).padStart(8, '0'))
                addProperty("receiverMobile", "139" + no.takeLast(4).padStart(8, '0'))
                addProperty("createTime", System.currentTimeMillis())
            }
        }
    }

    /** Accepts [order] for [user]; false when it is no longer open. */
    fun accept(order: JsonObject, user: Store.User, store: Store): Boolean = synchronized(order) {
        if (order.int("status") != OPEN) return false
        order.addProperty("status", WAIT_DEPART)
        order.addProperty("driverGuid", user.guid)
        order.addProperty("driverJourneyGuid", store.nextId("DJ"))
        order.addProperty("driverDeparture", 1)
        order.addProperty("acceptTime", System.currentTimeMillis())
        true
    }

    /** The next step of an accepted order; arriving sends the receiver a delivery code. */
    fun advance(order: JsonObject): Boolean = synchronized(order) {
        val next = when (order.int("status")) {
            WAIT_DEPART -> TO_PICKUP
            TO_PICKUP -> WAIT_PICKUP
            WAIT_PICKUP -> TO_DESTINATION
            TO_DESTINATION -> ARRIVED
            else -> return false
        }
        order.addProperty("status", next)
        if (next == ARRIVED) sendDeliveryCode(order)
        true
    }

    /** The driver gives the order up: it is open again for others. */
    fun cancel(order: JsonObject): Boolean = synchronized(order) {
        if (order.int("status") !in WAIT_DEPART..TO_DESTINATION) return false
        order.addProperty("status", OPEN)
        order.remove("driverGuid")
        order.remove("driverJourneyGuid")
        true
    }

    /** A new 4-digit code for the receiver (as the receiver's phone would show it). */
    fun sendDeliveryCode(order: JsonObject) {
        val code = (1000 + (Math.random() * 9000).toInt()).toString()
        order.addProperty("deliveryCode", code)
        order.addProperty("deliveryCodeSendCount", order.int("deliveryCodeSendCount") + 1)
    }

    fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2)
        return 2 * r * Math.asin(Math.sqrt(a))
    }

    fun JsonObject.str(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() ?: 0
    fun JsonElement?.objOrNull(): JsonObject? = this?.takeIf { it.isJsonObject }?.asJsonObject
}
