/*
 * Backend stand-in (see ../Backend.kt): the driver's steps on a taken carpool trip and the trip page's lookups, on the
 * trips and routes HitchJourneyActions keeps in the store ("hitchTrip.pax", "hitchTrip.driver").
 * - the driver sets out (hitch.driver.goStartPlace: the route's departureStatus 1, once the trip is invited or paid),
 *   arrives at the passenger's start (hitch.driver.arriveStartPlace: a paid trip, 30, becomes 40), confirms the
 *   passenger got in (hitch.driver.confirmGetOnCar: 40 becomes 50, as the passenger's own getOnCar does) and arrives
 *   at the end (hitch.driver.arriveDestination: 50 becomes 60; the route is done when all its trips are);
 * - whether someone rides along is the route's peerStatus (2 someone, 1 no one; 0 not asked yet: hitch.driver.afterPeer
 *   asks);
 * - reminders, free orders, the driver's rating of the passenger ("driverComment", through hitch.common.evaluate),
 *   blame claims, the service desk's part and the block list change the stored trip (or the driver's list);
 * - the driver's view of a trip and of a route ([decoratePax], [decorateRoute], which HitchJourneyActions calls) shows these
 *   and what follows from them: the fare the driver gets, whether a free order is still open, what to remind of, the
 *   pooled route's step (packageJourneyDetailStatus 20 before setting out, 30/40 to and at the first passenger's start,
 *   50/60 the second's, 70/80 the first and second drop-off, 90 done);
 * - the order reward: a stage at 1, 3 and 5 finished trips of the driver, each taken once ("hitch.awardsTaken").
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store

object HitchTripActions : ActionSet {

    /** The driver is at the passenger's start; the passenger has not got in yet. */
    const val STATUS_AT_START = 40

    /** Codes of a free order that cannot be: already given, or an amount out of range. */
    const val FREE_ORDER_DONE = 651
    const val FREE_ORDER_AMOUNT = 652

    /** Seconds between two reads of a trip page. */
    const val POLL_SECONDS = 10

    private val AWARD_STAGES = listOf(1 to 500, 3 to 1000, 5 to 2000)

    /** The pooled page's title at each step of the route (see [poolStep]). */
    private val POOL_TITLES = mapOf(
        20 to "请按约定时间出发", 30 to "去接第1位乘客", 40 to "已到达第1位乘客上车点", 50 to "去接第2位乘客",
        60 to "已到达第2位乘客上车点", 70 to "送第1位乘客到达终点", 80 to "送第2位乘客到达终点", 90 to "行程已结束"
    )

    private fun pax(store: Store) = store.table("hitchTrip.pax")
    private fun routes(store: Store) = store.table("hitchTrip.driver")

    override fun register(backend: Backend) {
        val store = backend.store

        backend.on("hitch.driver.afterPeer") { request ->
            val (route, trip) = onRoute(store, request) ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            Reply.ok(JsonObject().apply {
                addProperty("scene", request.int("scene") ?: 1)
                // asked until the driver answered once (on the trip, scene 1, the driver asked to change it)
                val ask = route.int("peerStatus") == 0 || request.int("scene") == 1
                addProperty("dialogType", if (ask && trip.int("status") in HitchJourneyActions.STATUS_INVITED..STATUS_AT_START) 1 else 0)
                add("peerDialogInfo", JsonObject().apply {
                    addProperty("title", "本次行程是否有人与你同行？")
                    add("body", JsonArray().apply {
                        add("有同行人时请提前告知乘客，避免乘客因此取消行程")
                        add("如实选择，被投诉有未告知的同行人将被限制接单")
                    })
                })
            })
        }

        backend.on("hitch.driver.modifyPeerStatus") { request ->
            val (route, _) = onRoute(store, request) ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            val status = request.int("peerStatus") ?: 0
            if (status != 1 && status != 2) return@on Reply.fail(HitchJourneyActions.WRONG_STATUS, "请选择是否有人同行")
            route.addProperty("peerStatus", status)
            Reply.ok(JsonObject())
        }

        backend.on("hitch.driver.goStartPlace") { request ->
            val (route, trip) = onRoute(store, request) ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            if (trip.int("status") != HitchJourneyActions.STATUS_INVITED && trip.int("status") != HitchJourneyActions.STATUS_PAID) {
                return@on Reply.fail(HitchJourneyActions.WRONG_STATUS, "当前行程状态不能出发")
            }
            request.int("peerStatus")?.takeIf { it == 1 || it == 2 }?.let { route.addProperty("peerStatus", it) }
            route.addProperty("departureStatus", 1)
            trip.addProperty("departTime", System.currentTimeMillis())
            Reply.ok(JsonObject())
        }

        backend.on("hitch.driver.arriveStartPlace") { request ->
            step(store, request, HitchJourneyActions.STATUS_PAID, STATUS_AT_START, "乘客还未支付，请等乘客支付后再到达起点") { trip ->
                trip.addProperty("arriveStartTime", System.currentTimeMillis())
                routes(store)[trip.str("driverJourneyGuid")]?.addProperty("departureStatus", 1)
            }
        }

        backend.on("hitch.driver.confirmGetOnCar") { request ->
            step(store, request, STATUS_AT_START, HitchJourneyActions.STATUS_ON_THE_WAY, "到达乘客起点后才能确认乘客上车") { trip ->
                trip.addProperty("onBoardTime", System.currentTimeMillis())
            }
        }

        backend.on("hitch.driver.arriveDestination") { request ->
            step(store, request, HitchJourneyActions.STATUS_ON_THE_WAY, HitchJourneyActions.STATUS_DONE, "乘客上车后才能到达终点") { trip ->
                trip.addProperty("arrivalDestination", true)
                trip.addProperty("doneTime", System.currentTimeMillis())
                val route = routes(store)[trip.str("driverJourneyGuid")]
                if (route != null && route.arr("paxGuids").all { pax(store)[it.asString]?.int("status") == HitchJourneyActions.STATUS_DONE }) {
                    route.addProperty("orderStatus", HitchJourneyActions.STATUS_DONE)
                }
            }
        }

        backend.on("hitch.driver.remindPassenger") { request ->
            val (_, trip) = onRoute(store, request) ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            if (trip.int("status") !in HitchJourneyActions.STATUS_INVITED..HitchJourneyActions.STATUS_ON_THE_WAY) {
                return@on Reply.fail(HitchJourneyActions.WRONG_STATUS, "行程已结束")
            }
            val type = request.string("needPushMsgType")?.takeIf { it.isNotEmpty() } ?: remindType(trip) ?: "come"
            remember(trip, type)
            Reply.ok(when (type) {
                "pay" -> "已提醒乘客支付车费"
                "getOnCar" -> "已提醒乘客确认上车"
                else -> "已提醒乘客"
            })
        }

        backend.on("hitch.driver.remindPaxOnTheWay") { request ->
            val (_, trip) = onRoute(store, request) ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            if (trip.int("status") !in HitchJourneyActions.STATUS_INVITED..STATUS_AT_START) {
                return@on Reply.fail(HitchJourneyActions.WRONG_STATUS, "乘客已上车")
            }
            remember(trip, "onTheWay")
            Reply.ok("已告诉乘客你正在赶往" + (trip.obj("startPosition")?.str("shortAddr") ?: "起点"))
        }

        backend.on("hitch.driver.freeOrder") { request ->
            val (_, trip) = onRoute(store, request) ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            val amount = request.int("amount") ?: 0
            when {
                trip.int("status") != HitchJourneyActions.STATUS_ON_THE_WAY && trip.int("status") != HitchJourneyActions.STATUS_DONE ->
                    Reply.fail(HitchJourneyActions.WRONG_STATUS, "乘客上车后才能免单")
                trip.has("freeAmount") -> Reply.fail(FREE_ORDER_DONE, "本单已为乘客免单")
                amount < 100 || amount > trip.int("payAmount") -> Reply.fail(FREE_ORDER_AMOUNT, "免单金额不在可选范围内")
                else -> {
                    trip.addProperty("freeAmount", amount)
                    trip.addProperty("freeGreeting", request.string("greeting") ?: "")
                    Reply.ok(JsonObject())
                }
            }
        }

        backend.on("hitch.driver.feeReason") { request ->
            val (_, trip) = onRoute(store, request) ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            val status = trip.int("status")
            Reply.ok(JsonObject().apply {
                add("reasons", JsonArray().apply {
                    add(reason(status >= HitchJourneyActions.STATUS_PAID, "乘客已支付车费"))
                    add(reason(status >= HitchJourneyActions.STATUS_ON_THE_WAY, "乘客已上车"))
                    add(reason(status == HitchJourneyActions.STATUS_DONE, "已到达乘客终点"))
                })
                addProperty("fee", yuan(driverFare(trip)))
                addProperty("rightDesc", if (trip.has("freeAmount")) "已为乘客免单" + yuan(trip.int("freeAmount")) + "元" else "行程完成后车费转入余额")
            })
        }

        backend.on("hitch.driver.carPoolGuide") { request ->
            val route = routes(store)[request.string("driverJourneyGuid") ?: ""] ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            val taken = route.arr("paxGuids").sumOf { pax(store)[it.asString]?.int("passengerCount") ?: 1 }
            val free = route.int("seatCount") - taken
            val started = route.arr("paxGuids").any { (pax(store)[it.asString]?.int("status") ?: 0) >= HitchJourneyActions.STATUS_ON_THE_WAY }
            Reply.ok(if (free <= 0 || started) null else JsonObject().apply {
                addProperty("title", "还有${free}个空座，顺路再接一位乘客")
                addProperty("content", "顺路的乘客越多，分摊的路费越多")
                addProperty("jumpUrl", "")
            })
        }

        backend.on("hitch.driver.blamePre") { request ->
            val trip = pax(store)[request.string("passengerJourneyGuid") ?: ""] ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            when {
                trip.int("status") != HitchJourneyActions.STATUS_CANCELLED || trip.int("cancelType") != 1 ->
                    Reply.fail(HitchJourneyActions.WRONG_STATUS, "乘客未取消行程")
                trip.get("blamed")?.asBoolean == true -> Reply.ok("已申请乘客违约金，可撤回")
                else -> Reply.ok("乘客取消了行程，你可申请乘客违约金")
            }
        }
        backend.on("hitch.driver.blamePassenger") { request -> blame(store, request, true) }
        backend.on("hitch.driver.cancelBlame") { request -> blame(store, request, false) }

        backend.on("hitch.driver.platformJoin") { request ->
            val trip = pax(store)[request.string("passengerJourneyGuid") ?: ""] ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            when (request.int("operation") ?: 0) {
                1 -> trip.addProperty("platformJoin", true)
                2 -> trip.addProperty("platformJoin", false)
            }
            val joined = trip.get("platformJoin")?.asBoolean == true
            Reply.ok(JsonObject().apply {
                addProperty("tipContent", if (joined) "已申请客服介入" else if (trip.int("status") == HitchJourneyActions.STATUS_CANCELLED) "可申请客服介入" else "行程未取消，无需客服介入")
                addProperty("hintContent", if (joined) "客服将在24小时内联系你" else "客服介入后将核实双方情况并判定责任")
            })
        }

        backend.on("hitch.driver.pullBlack") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val passengerId = request.string("passengerId")?.takeIf { it.isNotEmpty() }
                ?: pax(store)[request.string("passengerJourneyGuid") ?: ""]?.str("userGuid")
                ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "乘客不存在")
            store.table("hitchTrip.black")[user.guid + "/" + passengerId] = JsonObject().apply {
                addProperty("driver", user.guid)
                addProperty("passenger", passengerId)
            }
            Reply.ok(JsonObject())
        }

        // Where the passenger last was, as the passenger's phone reported it (none: an empty list).
        backend.on("hitch.driver.latestPosition") { request ->
            val trip = pax(store)[request.string("orderGuid") ?: ""] ?: return@on Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
            Reply.ok(trip.get("positions")?.takeIf { it.isJsonArray } ?: JsonArray())
        }

        backend.on("hitch.market.awardResult") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(award(store, user))
        }
        backend.on("hitch.market.takeAward") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val awardId = request.string("awardId") ?: ""
            val node = award(store, user).getAsJsonArray("awardNodeList").map { it.asJsonObject }.firstOrNull { it.str("awardId") == awardId }
            when {
                node == null -> Reply.fail(HitchJourneyActions.NOT_FOUND, "奖励不存在")
                node.int("awardStatus") == 2 -> Reply.fail(HitchJourneyActions.WRONG_STATUS, "奖励已领取")
                node.int("awardStatus") != 1 -> Reply.fail(HitchJourneyActions.WRONG_STATUS, "完成更多订单后可领取")
                else -> {
                    store.table("hitch.awardsTaken")[user.guid + "/" + awardId] = JsonObject().apply { addProperty("awardId", awardId) }
                    Reply.ok(JsonObject().apply {
                        addProperty("title", "领取成功")
                        addProperty("amount", yuan(node.int("awardAmount")) + "元")
                        addProperty("des", "完成${node.int("awardIndex")}单奖励已转入余额")
                    })
                }
            }
        }
        // The driver's reward tasks: those a run or test put for the user ("hitch.multiTasks/<guid>").
        backend.on("hitch.market.multiTask") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                add("taskList", store.table("hitch.multiTasks")[user.guid]?.get("taskList")?.deepCopy() ?: JsonArray())
            })
        }
    }

    /** The driver's rating of the passenger (a carpool trip's driver), or the passenger's of the driver; null: not a carpool trip. */
    fun evaluate(request: ActionRequest): Reply? {
        val store = Backend.store
        val trip = pax(store)[request.string("passengerJourneyGuid") ?: ""] ?: return null
        val user = request.user() ?: return Reply.notLoggedIn()
        val route = routes(store)[trip.str("driverJourneyGuid")]
        val byDriver = route?.str("userGuid") == user.guid
        if (!byDriver && trip.str("userGuid") != user.guid) return Reply.fail(HitchJourneyActions.NOT_FOUND, "不是您的行程")
        if (trip.int("status") != HitchJourneyActions.STATUS_DONE) return Reply.fail(HitchJourneyActions.WRONG_STATUS, "行程完成后才能评价")
        val score = request.int("score") ?: 0
        if (score !in 1..5) return Reply.fail(HitchJourneyActions.WRONG_STATUS, "请选择评分")
        val field = if (byDriver) "driverComment" else "comment"
        if (trip.has(field)) return Reply.fail(HitchJourneyActions.WRONG_STATUS, "已评价")
        trip.add(field, JsonObject().apply {
            addProperty("commentScore", score)
            add("commentTags", request.body.get("tags")?.takeIf { it.isJsonArray } ?: JsonArray())
            addProperty("commentContent", request.string("content") ?: "")
        })
        return Reply.ok(JsonObject())
    }

    /** What the driver's pages read of [trip] besides its plain fields (into [out]). */
    fun decoratePax(trip: JsonObject, out: JsonObject) {
        val status = trip.int("status")
        // the departure as epoch millis (the driver's pages read it so): the trip's time, else the start of its window
        val departure = HitchJourneyActions.timeMillis(trip.str("planStartTime")) ?: HitchJourneyActions.timeMillis(trip.str("startPlanStartTime"))
            ?: trip.get("createTime")?.asLong
        departure?.let { out.addProperty("planStartTime", it.toString()) }
        // the time to be at the passenger's start by (the trip page's "请在…前到达起点"), as epoch millis: the departure
        departure?.let { out.addProperty("noLateTime", it) }
        out.add("priceInfo", JsonObject().apply {
            addProperty("driverProFarePrice", trip.int("payAmount"))
            addProperty("driverFarePrice", driverFare(trip))
            addProperty("totalBounty", 0)
        })
        trip.obj("driverComment")?.let { out.add("comment", it.deepCopy()) }
        trip.obj("driverComment")?.get("commentTags")?.let { out.add("commentContent", it.deepCopy()) }
        out.addProperty("canFreeOrder", (status == HitchJourneyActions.STATUS_ON_THE_WAY || status == HitchJourneyActions.STATUS_DONE) && !trip.has("freeAmount"))
        out.addProperty("arrivalDestination", trip.get("arrivalDestination")?.asBoolean == true)
        out.addProperty("completed", status == HitchJourneyActions.STATUS_DONE && trip.has("driverComment"))
        remindType(trip)?.let { out.addProperty("needPushMsgType", it) }
        out.addProperty("needSyncPaxPosition", status in HitchJourneyActions.STATUS_PAID..STATUS_AT_START && trip.has("positions"))
        out.addProperty("cancelType", trip.int("cancelType"))
    }

    /** What the driver's pages read of [route] besides its plain fields (into [out]). */
    fun decorateRoute(store: Store, route: JsonObject, out: JsonObject) {
        val trips = route.arr("paxGuids").mapNotNull { pax(store)[it.asString] }
        out.addProperty("departureStatus", route.int("departureStatus"))
        out.addProperty("peerStatus", route.int("peerStatus"))
        out.addProperty("pollDuration", POLL_SECONDS)
        out.addProperty("driverTotalPrice", trips.sumOf { driverFare(it) })
        out.add("freeOrderTextInfo", JsonObject().apply {
            add("freeAmountTitles", JsonObject().apply {
                addProperty("freeAmountMainTitle", "为乘客免单")
                addProperty("freeAmountSubTitle", "免单金额从你的车费中扣除")
            })
            add("freeAmountTextInfo", JsonArray().apply {
                listOf(100 to "一路同行，感谢有你", 500 to "祝你生活愉快", 1000 to "顺风相遇，是种缘分").forEach { (fen, words) ->
                    add(JsonObject().apply {
                        addProperty("randomFreeAmount", fen)
                        addProperty("greeting", words)
                    })
                }
            })
            addProperty("otherGreetingText", "一路平安")
        })
        if (trips.size >= 2) {
            // pick-up and drop-off in the order the trips were taken
            val order = JsonArray().apply { trips.forEach { add(it.str("orderGuid")) } }
            out.add("poolReceiveSequence", order)
            out.add("poolSendSequence", order.deepCopy())
            val step = poolStep(route, trips.map { it.int("status") })
            out.addProperty("packageJourneyDetailStatus", step)
            // the pooled page's title: where the route stands, and how many ride
            fun line(text: String, color: String) = JsonArray().apply {
                add(JsonObject().apply { addProperty("text", text); addProperty("color", color) })
            }
            out.add("aggregateTitle", JsonObject().apply {
                add("mainTitle", line(POOL_TITLES[step] ?: "", "#242729"))
                add("subTitle", line("拼车 · ${trips.size}位乘客", "#999999"))
            })
        }
    }

    /** The pooled route's step from its trips' statuses (in pick-up order) and whether the driver set out. */
    private fun poolStep(route: JsonObject, statuses: List<Int>): Int {
        val (first, second) = statuses[0] to statuses[1]
        return when {
            statuses.any { it < HitchJourneyActions.STATUS_PAID } || route.int("departureStatus") == 0 -> 20
            first == HitchJourneyActions.STATUS_PAID -> 30
            first == STATUS_AT_START -> 40
            second == HitchJourneyActions.STATUS_PAID -> 50
            second == STATUS_AT_START -> 60
            first == HitchJourneyActions.STATUS_ON_THE_WAY -> 70
            second == HitchJourneyActions.STATUS_ON_THE_WAY -> 80
            else -> 90
        }
    }

    /** What the passenger may be reminded of now: to pay, or to confirm getting in. */
    private fun remindType(trip: JsonObject): String? = when (trip.int("status")) {
        HitchJourneyActions.STATUS_INVITED -> "pay"
        STATUS_AT_START -> "getOnCar"
        else -> null
    }

    private fun remember(trip: JsonObject, type: String) {
        val reminders = trip.get("reminders")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { trip.add("reminders", it) }
        reminders.add(JsonObject().apply {
            addProperty("type", type)
            addProperty("time", System.currentTimeMillis())
        })
    }

    /** Moves a trip of the request's route from [from] to [to]; [done] records what else the step changes. */
    private fun step(store: Store, request: ActionRequest, from: Int, to: Int, wrongStatus: String, done: (JsonObject) -> Unit): Reply {
        val (_, trip) = onRoute(store, request) ?: return Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
        if (trip.int("status") != from) return Reply.fail(HitchJourneyActions.WRONG_STATUS, wrongStatus)
        trip.addProperty("status", to)
        done(trip)
        return Reply.ok(JsonObject())
    }

    /** The route and its trip the request names (the trip must be on that route); the route must be the signed-in driver's. */
    private fun onRoute(store: Store, request: ActionRequest): Pair<JsonObject, JsonObject>? {
        val trip = pax(store)[request.string("passengerJourneyGuid") ?: ""] ?: return null
        val route = routes(store)[trip.str("driverJourneyGuid")] ?: return null
        if (request.string("driverJourneyGuid") != route.str("driverJourneyGuid")) return null
        if (route.str("userGuid") != request.user()?.guid) return null
        return route to trip
    }

    private fun blame(store: Store, request: ActionRequest, blamed: Boolean): Reply {
        val trip = pax(store)[request.string("passengerJourneyGuid") ?: ""] ?: return Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
        if (trip.int("status") != HitchJourneyActions.STATUS_CANCELLED || trip.int("cancelType") != 1) {
            return Reply.fail(HitchJourneyActions.WRONG_STATUS, "乘客未取消行程")
        }
        trip.addProperty("blamed", blamed)
        return Reply.ok(JsonObject())
    }

    /** The order reward of [user]: a stage at 1, 3 and 5 finished trips; [AWARD_STAGES] amounts in fen. */
    private fun award(store: Store, user: Store.User): JsonObject {
        val done = routes(store).values.filter { it.str("userGuid") == user.guid }
            .sumOf { route -> route.arr("paxGuids").count { pax(store)[it.asString]?.int("status") == HitchJourneyActions.STATUS_DONE } }
        return JsonObject().apply {
            addProperty("status", 1)
            add("response", JsonObject().apply {
                addProperty("activityGuid", "driver-orders")
                addProperty("activityTitle", "完成订单领奖励")
                addProperty("completedOrderNum", done)
            })
            add("awardNodeList", JsonArray().apply {
                AWARD_STAGES.forEachIndexed { index, (orders, fen) ->
                    val id = "driver-orders-$orders"
                    add(JsonObject().apply {
                        addProperty("awardId", id)
                        addProperty("awardIndex", orders)
                        addProperty("awardAmount", fen)
                        addProperty("stageNo", index + 1)
                        addProperty("awardStatus", when {
                            store.table("hitch.awardsTaken").containsKey(user.guid + "/" + id) -> 2
                            done >= orders -> 1
                            else -> 0
                        })
                    })
                }
            })
        }
    }

    private fun reason(finish: Boolean, sentence: String) = JsonObject().apply {
        addProperty("finish", finish)
        addProperty("sentence", sentence)
    }

    /** The fare the driver gets (fen): the passenger's fare less a free order. */
    private fun driverFare(trip: JsonObject): Int = trip.int("payAmount") - trip.int("freeAmount")

    private fun yuan(fen: Int): String = String.format(java.util.Locale.US, "%.2f", fen / 100.0)

    private fun JsonObject.str(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull() ?: 0
    private fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject
    private fun JsonObject.arr(name: String): JsonArray = get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
}
