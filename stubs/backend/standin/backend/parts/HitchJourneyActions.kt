/*
 * Backend stand-in (see ../Backend.kt): the carpool trips — a passenger's trip from publishing to its end, a driver's
 * route, the driver's matching list, invitations, cancelling, paying, rating, the chat's server side (token, quick
 * replies, relayed messages, upload tokens) and the safety centre.
 * Everything is answered from the request and the store:
 * - a user who still owes a cancellation fee ([HitchPublishActions.owes]) may publish no trip or route;
 * - a published passenger trip lives in table "hitchTrip.pax" under its order guid (status 10 waiting for a driver,
 *   20 invited and waiting for the passenger to pay, 30 paid, 50 on the way, 60 done, -1 cancelled);
 * - a driver's route lives in "hitchTrip.driver" under its guid; its matching list is every trip of another user
 *   that still waits for a driver, parcels (ExpressActions' orders, journey type 2) among them;
 * - inviting links the trip to the route (status 20); paying is the pay gateway's: its notice that the trip's pay
 *   order is paid ([paid]) makes it 30 (a balance payment; Alipay and WeChat stay unpaid unless a test's own call pays);
 * - the fare is 1.5 yuan a kilometre of straight distance, at least 10 yuan (in fen), for each traveller;
 * - chat messages sent through hitch.im.sendMessage are kept in "hitchTrip.im" (the IM itself is the SDK's);
 * - a passenger's blocked drivers ("hitchTrip.blocked/<guid>") no longer see that passenger's trips; the recording
 *   setting and started recordings ("hitchTrip.autoAudio", "hitchTrip.audioRecords") make the trip's guarantees.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

object HitchJourneyActions : ActionSet {

    /** Code of a request for a trip or route that does not exist. */
    const val NOT_FOUND = 1001
    /** Code of a step the trip's status does not allow. */
    const val WRONG_STATUS = 1002

    const val STATUS_WAITING = 10
    const val STATUS_INVITED = 20
    const val STATUS_PAID = 30
    const val STATUS_ON_THE_WAY = 50
    const val STATUS_DONE = 60
    const val STATUS_CANCELLED = -1

    private const val CONFLICT_WINDOW_MS = 60 * 60_000L
    private const val PAX_CONFLICT_WINDOW_MS = 30 * 60_000L

    /** A time as the app sends it: epoch millis, or "yyyy-MM-dd HH:mm[:ss]" local time; null when it is neither. */
    fun timeMillis(text: String?): Long? {
        val t = text?.trim().orEmpty()
        if (t.isEmpty()) return null
        t.toLongOrNull()?.let { return it }
        for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")) {
            runCatching { return java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(t)?.time }
        }
        return null
    }

    private fun formatTime(millis: Long) = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date(millis))

    private fun pax(store: Store) = store.table("hitchTrip.pax")
    private fun routes(store: Store) = store.table("hitchTrip.driver")

    /** The passenger trip [orderGuid] as stored, or null. */
    fun paxTrip(orderGuid: String): JsonObject? = pax(Backend.store)[orderGuid]

    /** Marks the trip paid (a test's own call: the pay stand-in itself never pays). */
    fun markPaid(orderGuid: String) {
        paxTrip(orderGuid)?.addProperty("status", STATUS_PAID)
    }

    /** The pay gateway's notice that pay order [payGuid] is paid: the invited trip it pays for ("<order guid>-pay") is paid. */
    fun paid(payGuid: String) {
        val trip = paxTrip(payGuid.removeSuffix("-pay"))?.takeIf { payGuid.endsWith("-pay") } ?: return
        if (trip.int("status") == STATUS_INVITED) trip.addProperty("status", STATUS_PAID)
    }

    override fun register(backend: Backend) {
        val store = backend.store
        registerPassenger(backend, store)
        registerDriver(backend, store)
        registerCommon(backend, store)
        registerIm(backend, store)
        registerSecurity(backend)
    }

    // ---- the passenger ----

    private fun registerPassenger(backend: Backend, store: Store) {
        val publish = { request: ActionRequest ->
            val user = request.user()
            if (user == null) Reply.notLoggedIn()
            else if (HitchPublishActions.owes(user)) Reply.fail(HitchPublishActions.CODE_UNPAID, "您有未支付的违约金")
            else {
                val start = address(request.body, "start")
                val end = address(request.body, "end")
                if (start.str("lat").isEmpty() || end.str("lat").isEmpty()) {
                    Reply.fail(WRONG_STATUS, "请选择起点和终点")
                } else {
                    val guid = store.nextId("pax-")
                    val travellers = max(1, request.int("passengerCount") ?: request.int("seatCount") ?: 1)
                    // the fare for all travellers, as hitch.passenger.journeyPrice quotes it
                    val fare = fare(start, end) * travellers
                    val trip = JsonObject().apply {
                        addProperty("orderGuid", guid)
                        addProperty("status", STATUS_WAITING)
                        addProperty("journeyType", request.int("journeyType") ?: 1)
                        addProperty("passengerCount", travellers)
                        addProperty("poolStatus", request.int("poolStatus") ?: 0)  // 1 alone, 2 willing to pool, as the pages read it
                        // sent as "yyyy-MM-dd HH:mm", kept and answered in epoch millis as the trip pages read them
                        for (key in listOf("planStartTime", "startPlanStartTime", "endPlanStartTime")) {
                            addProperty(key, timeMillis(request.string(key))?.toString() ?: "")
                        }
                        addProperty("createTime", System.currentTimeMillis())
                        add("startPosition", start)
                        add("endPosition", end)
                        addProperty("payAmount", fare)
                        add("priceInfo", JsonObject().apply {
                            addProperty("totalPrice", fare)
                            addProperty("passengerProPayPrice", fare)
                        })
                        addProperty("userGuid", user.guid)
                        addProperty("name", user.mobile.takeLast(4))
                    }
                    pax(store)[guid] = trip
                    Reply.ok(detail(trip))
                }
            }
        }
        backend.on("hitch.passenger.publishJourney", publish)

        // The passenger's trips that are over (done or cancelled), newest first, a page at a time.
        backend.on("hitch.passenger.historyOrderList") { request ->
            val user = request.user()
            if (user == null) Reply.notLoggedIn() else {
                val offset = request.int("offset") ?: 0
                val size = request.int("pageSize") ?: 20
                val over = pax(store).values
                    .filter { it.str("userGuid") == user.guid && (it.int("status") == STATUS_DONE || it.int("status") == STATUS_CANCELLED) }
                    .sortedByDescending { it.get("createTime")?.asLong ?: 0L }
                val list = JsonArray()
                over.drop(offset).take(size).forEach { trip ->
                    list.add(JsonObject().apply {
                        addProperty("orderGuid", trip.str("orderGuid"))
                        addProperty("status", trip.int("status"))
                        addProperty("planStartTime", trip.str("planStartTime"))
                        add("startPosition", trip.obj("startPosition"))
                        add("endPosition", trip.obj("endPosition"))
                        addProperty("passengerFarePrice", trip.int("payAmount"))
                    })
                }
                Reply.ok(JsonObject().apply {
                    add("list", list)
                    addProperty("hasMore", offset + size < over.size)
                })
            }
        }

        // The passenger's own trips still open whose departure window is within 30 minutes of the one asked about.
        backend.on("hitch.passenger.checkConflictJourney") { request ->
            val user = request.user()
            if (user == null) Reply.notLoggedIn() else {
                val start = timeMillis(request.string("startTime"))
                val end = timeMillis(request.string("endTime")) ?: start
                val exclude = request.string("journeyId") ?: ""
                val list = JsonArray()
                if (start != null && end != null) {
                    pax(store).values.filter {
                        it.str("userGuid") == user.guid && it.str("orderGuid") != exclude &&
                            it.int("status") in STATUS_WAITING until STATUS_DONE
                    }.forEach { trip ->
                        val tripStart = timeMillis(trip.str("startPlanStartTime")) ?: timeMillis(trip.str("planStartTime")) ?: return@forEach
                        val tripEnd = timeMillis(trip.str("endPlanStartTime")) ?: tripStart
                        if (tripStart <= end + PAX_CONFLICT_WINDOW_MS && tripEnd >= start - PAX_CONFLICT_WINDOW_MS) {
                            list.add(JsonObject().apply {
                                addProperty("startTime", formatTime(tripStart))
                                addProperty("endTime", formatTime(tripEnd))
                            })
                        }
                    }
                }
                Reply.ok(JsonObject().apply {
                    add("conflictPaxJourneyList", list)
                    addProperty("interval", PAX_CONFLICT_WINDOW_MS / 60_000)
                })
            }
        }
        backend.on("hitch.passenger.rePublishJourney", publish)

        // A guid that names no carpool trip may be a parcel order: those are the express part's.
        backend.on("hitch.passenger.orderDetail") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            if (trip == null) ExpressActions.passengerOrderDetail(request) else Reply.ok(detail(trip))
        }

        backend.on("hitch.passenger.cancelOrder") { request ->
            val trip = pax(store)[request.string("passengerJourneyGuid") ?: ""]
            when {
                trip == null -> ExpressActions.cancelPassengerOrder(request)
                trip.int("status") >= STATUS_ON_THE_WAY || trip.int("status") == STATUS_CANCELLED ->
                    Reply.fail(WRONG_STATUS, "订单当前不能取消")
                else -> {
                    trip.addProperty("status", STATUS_CANCELLED)
                    trip.addProperty("cancelType", 1)
                    trip.addProperty("cancelTime", System.currentTimeMillis())
                    unlink(store, trip)
                    Reply.ok(JsonObject())
                }
            }
        }

        backend.on("hitch.passenger.prePayment") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            when {
                trip == null -> Reply.fail(NOT_FOUND, "订单不存在")
                request.int("payType") != 2 && trip.int("status") != STATUS_INVITED -> Reply.fail(WRONG_STATUS, "当前没有待支付的费用")
                else -> Reply.ok(JsonObject().apply {
                    addProperty("guid", trip.str("orderGuid") + "-pay")
                    addProperty("amount", yuan(trip.int("payAmount")))
                    addProperty("chargeType", 1)
                    addProperty("freePayStatus", 0)
                    addProperty("payMainTitle", "顺风车费")
                    addProperty("paySubTitle", trip.obj("startPosition")?.str("shortAddr") + " - " + trip.obj("endPosition")?.str("shortAddr"))
                })
            }
        }

        backend.on("hitch.passenger.freePayStatus") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            if (trip == null) Reply.fail(NOT_FOUND, "订单不存在") else Reply.ok(JsonObject().apply {
                addProperty("guid", trip.str("orderGuid") + "-pay")
                addProperty("amount", yuan(trip.int("payAmount")))
                addProperty("freePayStatus", if (trip.int("status") >= STATUS_PAID) 2 else -1)
            })
        }

        backend.on("hitch.passenger.getOnCar") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            when {
                trip == null -> Reply.fail(NOT_FOUND, "订单不存在")
                trip.int("status") != STATUS_PAID && trip.int("status") != HitchTripActions.STATUS_AT_START &&
                    trip.int("status") != STATUS_ON_THE_WAY -> Reply.fail(WRONG_STATUS, "订单未支付")
                request.body.get("preConfirm")?.asBoolean == true -> Reply.ok(JsonObject().apply {
                    addProperty("popBoolean", false)
                    // the sheet's question and its hint, each a list of text pieces
                    add("detailTitle", JsonObject().apply {
                        add("mainTitle", JsonArray().apply { add(JsonObject().apply { addProperty("text", "您已上车了吗？") }) })
                        add("subTitle", JsonArray().apply { add(JsonObject().apply { addProperty("text", "请核对车牌号与车主信息，确认上车后行程开始") }) })
                    })
                })
                else -> {
                    trip.addProperty("status", STATUS_ON_THE_WAY)
                    Reply.ok(JsonObject())
                }
            }
        }

        backend.on("hitch.passenger.arriveDestination") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            when {
                trip == null -> Reply.fail(NOT_FOUND, "订单不存在")
                trip.int("status") != STATUS_ON_THE_WAY -> Reply.fail(WRONG_STATUS, "行程尚未开始")
                else -> {
                    trip.addProperty("status", STATUS_DONE)
                    Reply.ok(JsonObject())
                }
            }
        }

        backend.on("hitch.passenger.evaluate") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            when {
                trip == null -> Reply.fail(NOT_FOUND, "订单不存在")
                trip.int("status") != STATUS_DONE -> Reply.fail(WRONG_STATUS, "行程完成后才能评价")
                else -> {
                    trip.add("comment", JsonObject().apply {
                        addProperty("commentScore", request.int("commentScore") ?: 0)
                        addProperty("content", request.string("content") ?: "")
                        add("tags", request.body.get("tags") ?: JsonArray())
                    })
                    Reply.ok(JsonObject())
                }
            }
        }

        backend.on("hitch.passenger.checkCancelable") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            when {
                trip == null -> Reply.fail(NOT_FOUND, "订单不存在")
                trip.int("status") >= STATUS_ON_THE_WAY -> Reply.fail(WRONG_STATUS, "行程已开始")
                else -> Reply.ok(JsonObject())
            }
        }

        backend.on("hitch.passenger.declineDriver") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            when {
                trip == null -> Reply.fail(NOT_FOUND, "订单不存在")
                trip.int("status") != STATUS_INVITED -> Reply.fail(WRONG_STATUS, "当前没有可拒绝的车主")
                else -> {
                    unlink(store, trip)
                    val delete = request.body.get("deleteOrder")?.asBoolean == true
                    trip.addProperty("status", if (delete) STATUS_CANCELLED else STATUS_WAITING)
                    Reply.ok(JsonObject())
                }
            }
        }

        backend.on("hitch.passenger.virtualMobile") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            val mobile = trip?.obj("driverInfo")?.str("mobile") ?: ""
            if (mobile.isEmpty()) Reply.fail(WRONG_STATUS, "暂无车主") else Reply.ok(mobile)
        }

        // The passenger blocks the driver of a trip (driverId, else the trip's driver): kept per passenger, so the
        // driver's matching list no longer shows that passenger's trips.
        backend.on("hitch.passenger.pullBlack") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            val driver = request.string("driverId")?.takeIf { it.isNotEmpty() } ?: trip?.obj("driverInfo")?.str("driverId").orEmpty()
            when {
                trip == null || trip.str("userGuid") != user.guid -> Reply.fail(NOT_FOUND, "订单不存在")
                driver.isEmpty() -> Reply.fail(WRONG_STATUS, "当前没有可拉黑的车主")
                else -> {
                    blocked(store, user.guid)[driver] = JsonObject().apply {
                        addProperty("driverId", driver)
                        addProperty("orderGuid", trip.str("orderGuid"))
                    }
                    Reply.ok(JsonObject())
                }
            }
        }
        backend.on("hitch.passenger.securityNotify") { _ -> Reply.ok(JsonObject().apply { add("securityTips", JsonArray()) }) }
        // What the passenger's detail page tells along the way: the step the trip is at, and the rule bar from a driver's
        // taking it until the passenger gets in.
        backend.on("hitch.passenger.perception") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""] ?: return@on Reply.fail(NOT_FOUND, "订单不存在")
            val status = trip.int("status")
            val note = when (status) {
                STATUS_WAITING -> "正在为您寻找顺路车主"
                STATUS_INVITED -> "车主" + trip.obj("driverInfo")?.str("name").orEmpty() + "已接单，支付后行程确认"
                STATUS_PAID -> "已支付，车主将于" + timeMillis(trip.str("planStartTime"))?.let(::formatTime).orEmpty() + "出发"
                HitchTripActions.STATUS_AT_START -> "车主已到达上车点"
                STATUS_ON_THE_WAY -> "行程中，请系好安全带"
                STATUS_DONE -> "行程已结束，感谢您的乘坐"
                else -> "行程已取消"
            }
            fun item(text: String) = JsonObject().apply {
                add("content", JsonArray().apply { add(JsonObject().apply { addProperty("text", text); addProperty("color", "#333333"); addProperty("fontSize", 14) }) })
                add("extra", JsonObject().apply { addProperty("orderGuid", trip.str("orderGuid")); addProperty("userType", 1) })
            }
            Reply.ok(JsonObject().apply {
                add("waistBar", JsonArray().apply { add(item(note)) })
                add("ruleBar", JsonArray().apply { if (status in STATUS_INVITED..HitchTripActions.STATUS_AT_START) add(item("车费 " + yuan(trip.int("payAmount")) + " 元，上车前取消可能产生费用")) })
                add("perceptionItems", JsonArray())
            })
        }
        // A gift the passenger may share, once the trip is done: its page names the trip.
        backend.on("hitch.passenger.shareGift") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""] ?: return@on Reply.fail(NOT_FOUND, "订单不存在")
            if (trip.int("status") != STATUS_DONE) return@on Reply.ok(JsonObject())
            Reply.ok(JsonObject().apply {
                addProperty("title", "分享行程，好友得顺风车券")
                addProperty("subTitle", trip.obj("startPosition")?.str("shortAddr").orEmpty() + " - " + trip.obj("endPosition")?.str("shortAddr").orEmpty())
                addProperty("shareUrl", "https://m.app.example/hitch/share?orderGuid=" + trip.str("orderGuid"))
            })
        }
        backend.on("hitch.passenger.peerPassengers") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            val route = trip?.str("driverJourneyGuid")?.let { routes(store)[it] }
            val others = JsonArray()
            route?.arr("paxGuids")?.forEach { id ->
                val other = pax(store)[id.asString]
                if (other != null && other.str("orderGuid") != trip.str("orderGuid")) others.add(paxJourney(other))
            }
            Reply.ok(JsonObject().apply { add("journeys", others) })
        }
    }

    // ---- the driver ----

    private fun registerDriver(backend: Backend, store: Store) {
        backend.on("hitch.driver.publishJourney") { request ->
            val user = request.user()
            val start = request.obj("startAddr")
            val end = request.obj("endAddr")
            when {
                user == null -> Reply.notLoggedIn()
                HitchPublishActions.owes(user) -> Reply.fail(HitchPublishActions.CODE_UNPAID, "您有未支付的违约金")
                start == null || end == null -> Reply.fail(WRONG_STATUS, "请选择起点和终点")
                else -> {
                    val guid = store.nextId()  // a number: the app reads driver trip ids as Long
                    val route = JsonObject().apply {
                        addProperty("driverJourneyGuid", guid)
                        addProperty("orderStatus", STATUS_WAITING)
                        addProperty("planStartTime", timeMillis(request.string("planStartTime"))?.toString() ?: "")  // as the trips keep it
                        addProperty("seatCount", max(1, request.int("seatCount") ?: 1))
                        add("startPosition", start.deepCopy())
                        add("endPosition", end.deepCopy())
                        add("paxGuids", JsonArray())
                        addProperty("userGuid", user.guid)
                        addProperty("mobile", user.mobile)
                    }
                    routes(store)[guid] = route
                    Reply.ok(driverDetail(store, route))
                }
            }
        }

        // Another route of the driver departing within an hour of the one asked about is a conflict.
        backend.on("hitch.driver.checkConflictJourney") { request ->
            val user = request.user()
            if (user == null) Reply.notLoggedIn() else {
                val time = timeMillis(request.string("planStartTime"))
                val exclude = request.string("excludeDriverJourneyGuid") ?: ""
                val near = routes(store).values.firstOrNull { route ->
                    route.str("userGuid") == user.guid && route.str("driverJourneyGuid") != exclude &&
                        route.int("orderStatus") != STATUS_CANCELLED && route.int("orderStatus") != STATUS_DONE &&
                        time != null && timeMillis(route.str("planStartTime"))?.let { Math.abs(it - time) < CONFLICT_WINDOW_MS } == true
                }
                Reply.ok(JsonObject().apply {
                    addProperty("conflict", near != null)
                    if (near != null) addProperty("conflictText", "出发时间前后1小时内已有行程，请避开重复时间")
                })
            }
        }

        val matchList = { request: ActionRequest ->
            val guid = request.string("driverJourneyId") ?: ""
            // Without a route (the driver home and the order search: in-city 2, cross-city 3) the list is around the
            // position the request gives, if any.
            val around = if (guid.isEmpty() && request.int("requestType") in listOf(2, 3)) {
                request.obj("requestType2Param") ?: request.obj("requestType3Param") ?: JsonObject()
            } else null
            val route = routes(store)[guid] ?: around?.let { p ->
                JsonObject().apply {
                    addProperty("userGuid", request.user()?.guid ?: "")
                    add("startPosition", JsonObject().apply { addProperty("lon", p.str("lon")); addProperty("lat", p.str("lat")) })
                    p.obj("endInfo")?.let { add("endPosition", it) }
                }
            }
            if (route == null) Reply.fail(NOT_FOUND, "行程不存在") else {
                val list = JsonArray()
                // The list's options, where the request carries them: the kinds of order (journeyTypeList, 1 carpool,
                // 2 parcel; none or empty: all), the day of the start (timeRange: 1 today, 2 tomorrow, 3 the day after;
                // 0: any day) and the order (sortMethod: 2 earliest start, 3 nearest start, else the most on the way,
                // then the nearest start).
                val types = request.body.get("journeyTypeList")?.takeIf { it.isJsonArray }?.asJsonArray
                    ?.mapNotNull { t -> t.takeIf { it.isJsonPrimitive }?.asInt }?.takeIf { it.isNotEmpty() }
                val day = (request.int("timeRange") ?: 0).takeIf { it in 1..3 }?.let { startOfDay(it - 1) }
                val nearest = compareBy<JsonObject> { distance(route.obj("startPosition"), it.obj("startPosition")) }
                // The parcels (the parcel part's orders, ExpressActions) are trips of kind 2, the sender's, with their goods.
                val parcels = synchronized(store.table(ExpressActions.ORDERS)) { store.table(ExpressActions.ORDERS).values.toList() }.map { parcel ->
                    val goods = parcel.obj("goodsInfo") ?: JsonObject()
                    JsonObject().apply {
                        listOf("orderGuid", "status", "journeyType", "planStartTime", "startPlanStartTime", "endPlanStartTime", "startPosition", "endPosition")
                            .forEach { key -> parcel.get(key)?.takeUnless { it.isJsonNull }?.let { add(key, it) } }
                        addProperty("userGuid", parcel.str("senderGuid"))
                        addProperty("name", goods.str("senderName"))
                        addProperty("payAmount", parcel.obj("priceInfo")?.str("driverProFarePrice"))
                        add("requirement", parcel.get("commentContent"))
                        add("goodsInfo", JsonObject().apply {
                            listOf("goodsType", "goodsTypeName", "goodsPhotos", "goodsExpectReceiveTime").forEach { key -> goods.get(key)?.let { add(key, it) } }
                            addProperty("goodsWeight", goods.str("goodsWeight").toDoubleOrNull()?.toInt() ?: 0)
                        })
                    }
                }
                (pax(store).values + parcels)
                    .filter { it.int("status") == STATUS_WAITING && it.str("userGuid") != route.str("userGuid") }
                    .filter { !blocked(store, it.str("userGuid")).containsKey(route.str("userGuid")) }
                    .filter { types == null || (it.get("journeyType")?.asInt ?: 1) in types }
                    .filter { trip -> day == null || timeMillis(trip.str("planStartTime"))?.let { it >= day && it < startOfDay(1, day) } ?: true }
                    .sortedWith(
                        when (request.int("sortMethod")) {
                            2 -> compareBy { timeMillis(it.str("planStartTime")) ?: Long.MAX_VALUE }
                            3 -> nearest
                            else -> compareByDescending<JsonObject> { onTheWay(route, it) }.then(nearest)
                        }
                    )
                    .forEach { trip ->
                        list.add(JsonObject().apply {
                            addProperty("journeyId", trip.str("orderGuid"))
                            addProperty("passengerGuid", trip.str("userGuid"))
                            addProperty("passengerName", trip.str("name"))
                            addProperty("passengerCount", trip.int("passengerCount"))
                            addProperty("startTime", trip.str("planStartTime"))
                            add("startAddr", trip.obj("startPosition"))
                            add("endAddr", trip.obj("endPosition"))
                            addProperty("price", trip.int("payAmount"))
                            addProperty("hitchPercent", onTheWay(route, trip))
                            // a parcel: its goods, the sender's remarks and the pick-up window, as the parcel's page reads them
                            trip.obj("goodsInfo")?.let { goods ->
                                listOf("journeyType", "requirement", "startPlanStartTime", "endPlanStartTime").forEach { key -> trip.get(key)?.let { add(key, it) } }
                                add("goodsInfo", goods)
                            }
                        })
                    }
                Reply.ok(JsonObject().apply {
                    addProperty("driverJourneyId", guid)
                    add("startAddr", route.obj("startPosition"))
                    add("endAddr", route.obj("endPosition"))
                    addProperty("startTime", route.str("planStartTime"))
                    addProperty("freeSeat", route.int("seatCount"))
                    // the driver's car, as the certification has it
                    store.table(HitchDriverHomeActions.TABLE_AUDIT)[route.str("userGuid")]?.let { audit ->
                        listOf("vehicleLicensePlateNum", "vehicleColor", "vehicleModelName").forEach { key -> audit.get(key)?.let { add(key, it) } }
                    }
                    add("list", list)
                    addProperty("totalCount", list.size())
                    addProperty("hasNext", false)
                })
            }
        }
        backend.on("hitch.driver.journeyList", matchList)
        backend.on("hitch.driver.journeyListV2", matchList)

        backend.on("hitch.driver.invitePassenger") { request ->
            val route = routes(store)[request.string("driverJourneyGuid") ?: ""]
            val trip = pax(store)[request.string("passengerJourneyGuid") ?: ""]
            when {
                route == null || trip == null -> Reply.fail(NOT_FOUND, "订单不存在")
                trip.int("status") != STATUS_WAITING -> Reply.fail(WRONG_STATUS, "该行程已有车主")
                route.arr("paxGuids").size() >= route.int("seatCount") -> Reply.fail(WRONG_STATUS, "座位已满")
                else -> {
                    trip.addProperty("status", STATUS_INVITED)
                    trip.addProperty("driverJourneyGuid", route.str("driverJourneyGuid"))
                    trip.add("driverInfo", JsonObject().apply {
                        addProperty("driverGuid", route.str("driverJourneyGuid"))
                        addProperty("driverId", route.str("userGuid"))
                        addProperty("driverUserGuid", route.str("userGuid"))
                        addProperty("name", route.str("mobile").takeLast(4))
                        addProperty("mobile", route.str("mobile"))
                        addProperty("planStartTime", route.str("planStartTime"))
                    })
                    route.arr("paxGuids").add(trip.str("orderGuid"))
                    route.addProperty("orderStatus", STATUS_INVITED)
                    Reply.ok(JsonObject())
                }
            }
        }

        backend.on("hitch.driver.orderDetail") { request ->
            val route = routes(store)[request.string("driverJourneyGuid") ?: ""]
                ?: pax(store)[request.string("passengerJourneyGuid") ?: ""]?.str("driverJourneyGuid")?.let { routes(store)[it] }
            // A parcel order is the express part's, also on the driver's carpool route (taken from the route's match list).
            if (ExpressActions.order(request.string("passengerJourneyGuid")) != null) ExpressMoreActions.driverOrderDetail(request)
            else if (route == null) Reply.fail(NOT_FOUND, "订单不存在") else Reply.ok(driverDetail(store, route))
        }

        backend.on("hitch.driver.cancelOrder") { request ->
            val route = routes(store)[request.string("driverJourneyGuid") ?: ""]
            when {
                route == null -> Reply.fail(NOT_FOUND, "订单不存在")
                route.arr("paxGuids").any { pax(store)[it.asString]?.int("status") ?: 0 >= STATUS_ON_THE_WAY } ->
                    Reply.fail(WRONG_STATUS, "行程已开始")
                else -> {
                    val paxGuid = request.string("passengerJourneyGuid") ?: ""
                    route.arr("paxGuids").map { it.asString }
                        .filter { paxGuid.isEmpty() || it == paxGuid }
                        .forEach { id -> pax(store)[id]?.let { trip -> unlink(store, trip); trip.addProperty("status", STATUS_WAITING) } }
                    if (paxGuid.isEmpty()) route.addProperty("orderStatus", STATUS_CANCELLED)
                    Reply.ok(JsonObject())
                }
            }
        }

        // The ways of a route the list matches along: the fastest and the shortest (their names shown as the strategy),
        // each chosen until the driver sends another choice of names (kept on the route under "matchStrategies").
        backend.on("hitch.driver.matchRoutes") { request ->
            val route = routes(store)[request.string("driverJourneyGuid") ?: ""]
            if (route == null) Reply.fail(NOT_FOUND, "行程不存在") else {
                val km = distance(route.obj("startPosition"), route.obj("endPosition")) / 1000.0
                val chosen = route.get("matchStrategies")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
                Reply.ok(JsonObject().apply {
                    add("paths", JsonArray().apply {
                        listOf(Triple("fastest", 1.3, 40.0), Triple("shortest", 1.15, 30.0)).forEach { (name, factor, kmh) ->
                            val label = if (name == "fastest") "时间最短" else "距离最短"
                            add(JsonObject().apply {
                                addProperty("routeKey", name)
                                addProperty("strategy", label)
                                addProperty("distance", String.format(java.util.Locale.US, "%.1f公里", km * factor))
                                addProperty("duration", "${Math.round(km * factor / kmh * 60)}分钟")
                                addProperty("chosen", chosen?.contains(label) ?: true)
                            })
                        }
                    })
                })
            }
        }
        backend.on("hitch.driver.chooseMatchRoutes") { request ->
            val route = routes(store)[request.string("driverJourneyGuid") ?: ""]
            val strategies = request.body.get("strategies")?.takeIf { it.isJsonArray }?.asJsonArray
            when {
                route == null -> Reply.fail(NOT_FOUND, "行程不存在")
                strategies == null || strategies.size() == 0 -> Reply.fail(WRONG_STATUS, "请至少选择一条路线")
                else -> {
                    route.add("matchStrategies", strategies.deepCopy())
                    Reply.ok(strategies.size())
                }
            }
        }
    }

    // ---- both sides ----

    private fun registerCommon(backend: Backend, store: Store) {
        backend.on("hitch.common.cancelReasonList") { request ->
            val passenger = (request.int("cancleType") ?: 1) == 1
            val reasons = if (passenger) listOf("行程有变", "等待时间太长", "已乘坐其他车辆")
            else listOf("行程有变", "乘客要求取消", "路线不顺路")
            Reply.ok(JsonObject().apply {
                addProperty("cancelReasonTitle", "请选择取消原因")
                add("list", JsonArray().apply {
                    reasons.forEachIndexed { index, text ->
                        add(JsonObject().apply {
                            addProperty("reasonId", index + 1)
                            addProperty("content", text)
                        })
                    }
                })
            })
        }
        val tips = { request: ActionRequest ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            val free = trip == null || trip.int("status") <= STATUS_WAITING
            val driver = request.int("userType") == 2  // who cancels: 1 the passenger, 2 the driver
            JsonObject().apply {
                addProperty("title", if (free) "确定取消行程吗？" else if (driver) "乘客正在等您" else "车主正在赶来")
                add("context", JsonArray().apply { add(if (free) "现在取消不会产生费用" else if (driver) "现在取消会影响乘客出行" else "现在取消可能产生违约金") })
                addProperty("canotBlame", if (free) "1" else "0")
                add("riskPopupText", JsonArray())
                addProperty("remainCancelTimes", 3)
                addProperty("cancelButton", "确认取消")
                addProperty("noCancelButton", "暂不取消")
            }
        }
        backend.on("hitch.common.cancelTips") { request -> Reply.ok(tips(request)) }
        backend.on("hitch.common.preCancelInfo") { request -> Reply.ok(JsonObject().apply { add("makeSureCancelTips", tips(request)) }) }
        // The reason a trip (a passenger's, or a driver's route by its guid) was cancelled for: kept on it (its detail
        // carries it) and answered back.
        backend.on("hitch.common.updateReason") { request ->
            val guid = request.string("orderGuid") ?: ""
            val trip = pax(store)[guid] ?: routes(store)[guid] ?: return@on Reply.fail(NOT_FOUND, "订单不存在")
            val reasonId = request.int("reasonId")
            val text = request.string("cancelReason").orEmpty()
            if (reasonId == null && text.isEmpty()) return@on Reply.fail(WRONG_STATUS, "请选择取消原因")
            val reason = JsonObject().apply {
                addProperty("orderGuid", guid)
                if (reasonId != null) addProperty("reasonId", reasonId)
                addProperty("cancelReason", text)
                addProperty("userType", request.int("userType") ?: 0)
            }
            trip.add("cancelReasonInfo", reason)
            Reply.ok(reason.deepCopy())
        }
        backend.on("hitch.common.sponsorCancel") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            if (trip == null) Reply.fail(NOT_FOUND, "订单不存在") else {
                trip.addProperty("cancelNegotiableStatus", 1)
                Reply.ok(JsonObject())
            }
        }
        backend.on("hitch.common.sponsorBlameInfo") { request ->
            val guid = request.string("orderGuid") ?: ""
            val trip = if (guid.isEmpty()) null else pax(store)[guid]
            Reply.ok(JsonObject().apply {
                if (trip != null && trip.int("cancelNegotiableStatus") == 1) {
                    addProperty("orderGuid", guid)
                    addProperty("title", "对方申请无责取消行程")
                    addProperty("content", trip.obj("startPosition")?.str("shortAddr") + " - " + trip.obj("endPosition")?.str("shortAddr"))
                }
            })
        }
        backend.on("hitch.common.sponsorBlameReply") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            if (trip == null) Reply.fail(NOT_FOUND, "订单不存在") else {
                val agree = request.body.get("agree")?.asBoolean == true
                trip.addProperty("cancelNegotiableStatus", if (agree) 2 else 3)
                if (agree) {
                    trip.addProperty("status", STATUS_CANCELLED)
                    unlink(store, trip)
                }
                Reply.ok(JsonObject())
            }
        }
        backend.on("hitch.common.evaluateTags") { _ ->
            Reply.ok(JsonObject().apply {
                add("tags", JsonObject().apply {
                    for (score in 1..5) {
                        add(score.toString(), JsonArray().apply {
                            (if (score >= 4) listOf("准时", "友善", "车内整洁") else listOf("迟到", "不礼貌", "驾驶不安全"))
                                .forEach { add(it) }
                        })
                    }
                })
            })
        }
    }

    // ---- the chat's server side ----

    private fun registerIm(backend: Backend, store: Store) {
        backend.on("hitch.im.token") { request ->
            val user = request.user()
            if (user == null) Reply.notLoggedIn() else Reply.ok(JsonObject().apply {
                addProperty("token", "im-" + user.token)
                addProperty("userId", user.guid)
            })
        }
        // The quick replies of a chat: those the store holds for the role (table "hitchTrip.imQuick", by role 1 passenger or 2
        // driver) and, for a trip with a start time, one that tells it.
        backend.on("hitch.im.quickList") { request ->
            val role = request.int("role") ?: 1
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            val time = (timeMillis(trip?.str("planStartTime")) ?: timeMillis(trip?.str("startPlanStartTime")))?.let { java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(java.util.Date(it)) }
            Reply.ok(JsonObject().apply {
                add("temps", store.table("hitchTrip.imQuick")[role.toString()]?.get("temps")?.deepCopy() ?: JsonArray())
                if (time != null) add("timeTemps", JsonObject().apply {
                    addProperty("text", if (role == 2) "我预计${time}到达上车点" else "我会在${time}前到达上车点")
                })
            })
        }
        backend.on("hitch.im.sendMessage") { request ->
            val user = request.user()
            if (user == null) Reply.notLoggedIn() else {
                store.table("hitchTrip.im")[request.string("msgId") ?: store.nextId("msg-")] = JsonObject().apply {
                    addProperty("from", user.guid)
                    addProperty("to", request.string("toUserGuid") ?: "")
                    addProperty("orderGuid", request.string("orderGuid") ?: "")
                    addProperty("messageType", request.int("messageType") ?: 0)
                    addProperty("messageJson", request.string("messageJson") ?: "")
                }
                Reply.ok(JsonObject())
            }
        }
        backend.on("hitch.im.userIdentifier") { request ->
            val user = request.user()
            Reply.ok(JsonObject().apply {
                addProperty("nickname", user?.mobile?.takeLast(4) ?: "")
                addProperty("avatar", "")
                addProperty("avatarIndex", 0)
            })
        }
        backend.on("hitch.im.orderInfo") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""]
            if (trip == null) Reply.fail(NOT_FOUND, "订单不存在") else Reply.ok(JsonObject().apply {
                addProperty("orderGuid", trip.str("orderGuid"))
                addProperty("status", trip.int("status"))
                addProperty("journeyType", trip.int("journeyType"))
                addProperty("planStartTime", trip.str("planStartTime"))
                add("startPosition", trip.obj("startPosition"))
                add("endPosition", trip.obj("endPosition"))
                trip.obj("driverInfo")?.let { add("driverInfo", it.deepCopy().apply { addProperty("phone", it.str("mobile")) }) }
                // the passenger's number for the trip's driver (role 2)
                if (request.int("role") == 2) store.userByGuid(trip.str("userGuid"))?.let { addProperty("passengerPhone", it.mobile) }
            })
        }
        backend.on("hitch.im.ossToken") { _ ->
            Reply.ok(JsonObject().apply {
                addProperty("endpoint", Backend.url())
                addProperty("bucket", "hitch-im")
                addProperty("host", Backend.url() + "/oss/hitch-im")
                addProperty("accessKeyId", "standin")
                addProperty("accessKeySecret", "standin")
                addProperty("securityToken", "standin")
                addProperty("expiration", System.currentTimeMillis() + 3_600_000)
            })
        }
        // Whether the caller (by mobile, else the signed-in user) already called about the journey: a call goes out as
        // a voice-call message (type 12) of its order.
        backend.on("hitch.im.mobileCalled") { request ->
            val caller = request.string("mobile")?.let { store.findUser(it) } ?: request.user()
            val called = caller != null && store.table("hitchTrip.im").values.any {
                it.str("from") == caller.guid && it.str("orderGuid") == (request.string("journeyId") ?: "") && it.int("messageType") == 12
            }
            Reply.ok(JsonObject().apply { addProperty("hasCalled", called) })
        }
    }

    // ---- the safety centre ----

    private fun registerSecurity(backend: Backend) {
        val store = backend.store
        backend.on("hitch.security.centerInfo") { request -> HitchSafetyActions.centerInfo(request) }
        backend.on("hitch.security.orderInfo") { request ->
            val trip = request.string("orderGuid")?.let { paxTrip(it) }
            Reply.ok(JsonObject().apply {
                add("orders", JsonArray().apply {
                    if (trip != null) add(JsonObject().apply { add("entity", HitchSafetyActions.orderEntity(trip)) })
                })
            })
        }
        // The user's automatic recording setting, as last saved (a switch alone turns both ranges on or off).
        backend.on("hitch.security.autoAudioRecordInfo") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(autoAudio(store, user).deepCopy())
        }
        backend.on("hitch.security.saveAutoAudioRecord") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val setting = autoAudio(store, user)
            val switchOn = request.body.get("switchOn")?.takeIf { it.isJsonPrimitive }?.asBoolean
            listOf("innerStatus", "crossStatus").forEach { name ->
                val value = request.int(name) ?: switchOn?.let { if (it) 1 else 0 }
                if (value != null) setting.addProperty(name, value)
            }
            listOf("innerStartTime", "innerEndTime", "crossStartTime", "crossEndTime").forEach { name ->
                request.string(name)?.let { setting.addProperty(name, it) }
            }
            Reply.ok(JsonObject())
        }
        // A recording started on a trip: kept (table "hitchTrip.audioRecords", by user and journey) until the trip ends.
        backend.on("hitch.security.startAudioRecord") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val journey = request.string("paxJourneyGuid")?.takeIf { it.isNotEmpty() } ?: request.string("driverJourneyGuid").orEmpty()
            if (journey.isEmpty()) return@on Reply.fail(NOT_FOUND, "没有可录音的行程")
            val record = JsonObject().apply {
                addProperty("paxJourneyGuid", request.string("paxJourneyGuid").orEmpty())
                addProperty("driverJourneyGuid", request.string("driverJourneyGuid").orEmpty())
                addProperty("userGuid", user.guid)
                addProperty("userType", request.int("userType") ?: 1)
                addProperty("orderStatus", request.int("orderStatus") ?: 0)
                addProperty("startTime", System.currentTimeMillis())
            }
            store.table("hitchTrip.audioRecords")[user.guid + "/" + journey] = record
            Reply.ok(record.deepCopy())
        }
        // The guarantees of a trip: its emergency contacts, its recording (on while one runs on the trip or the
        // automatic recording covers it) and its insurance, with tips for the step it is at.
        backend.on("hitch.security.safeGuarantee") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val trip = pax(store)[request.string("paxJourneyGuid") ?: ""] ?: return@on Reply.fail(NOT_FOUND, "订单不存在")
            val recording = store.table("hitchTrip.audioRecords").containsKey(user.guid + "/" + trip.str("orderGuid")) ||
                autoAudio(store, user).let { it.int("innerStatus") == 1 || it.int("crossStatus") == 1 }
            val contacts = HitchSafetyActions.contacts(user).size()
            fun item(id: String, name: String, button: String, on: Boolean) = JsonObject().apply {
                addProperty("itemId", id)
                addProperty("itemName", name)
                addProperty("buttonLabel", button)
                addProperty("status", if (on) "1" else "0")
                addProperty("url", if (id == "INSURE") "https://m.app.example/hitch/insure?orderGuid=" + trip.str("orderGuid") else "")
            }
            Reply.ok(JsonObject().apply {
                addProperty("guaranteeTitle", "行程保障")
                add("guaranteeItem", JsonArray().apply {
                    add(item("CONTACT", if (contacts > 0) "紧急联系人（${contacts}人）" else "紧急联系人", if (contacts > 0) "查看" else "去添加", contacts > 0))
                    add(item("SOUND_RECORD", "行程录音", if (recording) "录音中" else "开启", recording))
                    add(item("INSURE", "行程保险", "查看", trip.int("status") in STATUS_PAID..STATUS_ON_THE_WAY))
                })
                addProperty("safeTipTitle", "安全提示")
                add("safeTips", JsonArray().apply {
                    if (trip.int("status") >= STATUS_ON_THE_WAY) add("行程中请系好安全带，不要催促车主超速")
                    else add("上车前请核对车牌号与车主信息")
                })
            })
        }
    }

    // ---- helpers ----

    /** The drivers [passengerGuid] has blocked (by driver user guid). */
    private fun blocked(store: Store, passengerGuid: String) = store.table("hitchTrip.blocked/$passengerGuid")

    /** The user's automatic recording setting (table "hitchTrip.autoAudio"), off until saved. */
    private fun autoAudio(store: Store, user: Store.User): JsonObject = store.table("hitchTrip.autoAudio").getOrPut(user.guid) {
        JsonObject().apply {
            addProperty("innerStatus", 0)
            addProperty("innerStartTime", "21:00")
            addProperty("innerEndTime", "06:00")
            addProperty("crossStatus", 0)
            addProperty("crossStartTime", "00:00")
            addProperty("crossEndTime", "24:00")
        }
    }

    /** The trip as the passenger's detail page reads it (without the store's own fields). */
    private fun detail(trip: JsonObject): JsonObject = trip.deepCopy().apply {
        remove("userGuid")
        // the number the passenger calls the driver on (empty while no driver is on the trip)
        addProperty("virtualMobile", trip.obj("driverInfo")?.str("mobile") ?: "")
        // the trip page's self-service entries of the trip's state (the page keeps the last ones when none come):
        // cancelling while a driver has the trip and it has not begun, the police call on the way, blocking the driver
        // once it is over, none before a driver has it or once it is cancelled
        val service = when (trip.int("status")) {
            in STATUS_INVITED until STATUS_ON_THE_WAY -> 3 to "取消行程"
            STATUS_ON_THE_WAY -> 8 to "一键报警"
            STATUS_DONE -> 12 to "拉黑对方"
            else -> null
        }
        add("selfService", JsonObject().apply {
            addProperty("defaultShowCount", 1)
            add("services", JsonArray().apply {
                service?.let { (action, text) -> add(JsonObject().apply { addProperty("action", action); addProperty("text", text) }) }
            })
        })
    }

    /** The trip as the driver's pages read it (one passenger journey). */
    private fun paxJourney(trip: JsonObject): JsonObject = JsonObject().apply {
        addProperty("passengerJourneyGuid", trip.str("orderGuid"))
        addProperty("passengerGuid", trip.str("userGuid"))
        addProperty("passengerId", trip.str("userGuid"))
        addProperty("name", trip.str("name"))
        addProperty("orderStatus", trip.int("status"))
        addProperty("passengerCount", trip.int("passengerCount"))
        addProperty("poolStatus", trip.int("poolStatus"))
        addProperty("planStartTime", trip.str("planStartTime"))
        add("startPosition", trip.obj("startPosition"))
        add("endPosition", trip.obj("endPosition"))
        HitchTripActions.decoratePax(trip, this)
    }

    private fun driverDetail(store: Store, route: JsonObject): JsonObject = JsonObject().apply {
        addProperty("driverJourneyGuid", route.str("driverJourneyGuid"))
        addProperty("orderStatus", route.int("orderStatus"))
        addProperty("planStartTime", route.str("planStartTime"))
        addProperty("seatCount", route.int("seatCount"))
        add("startPosition", route.obj("startPosition"))
        add("endPosition", route.obj("endPosition"))
        add("paxJourneys", JsonArray().apply {
            route.arr("paxGuids").forEach { id -> pax(store)[id.asString]?.let { add(paxJourney(it)) } }
        })
        // A route with two passengers or more is a pooled order: its status is that of the passenger least far on.
        route.arr("paxGuids").mapNotNull { pax(store)[it.asString]?.int("status") }.takeIf { it.size >= 2 }
            ?.let { addProperty("packageJourneyDetailStatus", it.minOrNull()) }
        HitchTripActions.decorateRoute(store, route, this)
    }

    /** The trip leaves the route it was on. */
    private fun unlink(store: Store, trip: JsonObject) {
        val route = routes(store)[trip.str("driverJourneyGuid")] ?: return
        val kept = JsonArray()
        route.arr("paxGuids").filter { it.asString != trip.str("orderGuid") }.forEach { kept.add(it) }
        route.add("paxGuids", kept)
        trip.remove("driverJourneyGuid")
        trip.remove("driverInfo")
    }

    /** An address from the request's flat fields (start... or end...). */
    private fun address(body: JsonObject, prefix: String): JsonObject = JsonObject().apply {
        addProperty("lon", body.str(prefix + "Lon"))
        addProperty("lat", body.str(prefix + "Lat"))
        addProperty("shortAddr", body.str(prefix + "ShortAddr"))
        addProperty("longAddr", body.str(prefix + "LongAddr"))
        addProperty("cityCode", body.str(prefix + "CityCode"))
        addProperty("adCode", body.str(prefix + "AdCode"))
    }

    /** The fare in fen: 1.5 yuan a kilometre of straight distance, at least 10 yuan. */
    fun fare(start: JsonObject?, end: JsonObject?): Int = max(1000, (distance(start, end) / 1000.0 * 150).toInt())

    /** How much of the trip lies on the route (1 when the trip starts where the route starts). */
    /** The start of the day [days] days after the day of [from] (now), in the device's time zone. */
    private fun startOfDay(days: Int, from: Long = System.currentTimeMillis()): Long = java.util.Calendar.getInstance().apply {
        timeInMillis = from
        set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
        add(java.util.Calendar.DAY_OF_YEAR, days)
    }.timeInMillis

    private fun onTheWay(route: JsonObject, trip: JsonObject): Double {
        val routeLength = max(1.0, distance(route.obj("startPosition"), route.obj("endPosition")))
        val detour = distance(route.obj("startPosition"), trip.obj("startPosition")) + distance(trip.obj("endPosition"), route.obj("endPosition"))
        return (1.0 - detour / routeLength).coerceIn(0.0, 1.0)
    }

    /** Metres between two addresses (great-circle). */
    fun distance(a: JsonObject?, b: JsonObject?): Double {
        val lat1 = a?.str("lat")?.toDoubleOrNull() ?: return 0.0
        val lon1 = a.str("lon").toDoubleOrNull() ?: return 0.0
        val lat2 = b?.str("lat")?.toDoubleOrNull() ?: return 0.0
        val lon2 = b.str("lon").toDoubleOrNull() ?: return 0.0
        val r = 6_371_000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * r * asin(sqrt(h))
    }

    private fun yuan(fen: Int): String = String.format("%.2f", fen / 100.0)

    private fun JsonObject.str(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull() ?: 0
    private fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject
    private fun JsonObject.arr(name: String): JsonArray =
        get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { add(name, it) }
}
