/*
 * Backend stand-in (see ../Backend.kt): the parcel delivery part's actions — the delivery settings, the publish page
 * (pickup times, price, arrival time, declared value, remarks, pre-order), the sender's order (detail, drivers nearby,
 * thanks fee, photo, cancel, pay order, confirm, rating, history), the driver's steps (take, arrive, pick up, arrive at
 * the receiver, hand over with the receiver's code) and the cancel texts.
 * Orders live in the store table [ORDERS] (one JSON record per order, keyed by its guid, shaped as the app's
 * PassengerOrderDetail): a published order waits for a driver (10), is taken (20 until the sender pays, then 30: the pay
 * gateway's paid notice, [paid], moves it; an order paid before it is taken goes straight to 30), the driver arrives (40,
 * the receiver is sent a hand-over code, which the sender's page shows from then), picks the parcel up (50), arrives at
 * the receiver (55) and hands it over (60); a cancel makes it -1, a driver's cancel puts it back to 10. Each of the
 * driver's steps pushes the sender's view of the order (the app's passenger-order push, [PASSENGER_ORDER_PUSH]).
 * Price: 10 yuan up to 3 km, 2 yuan a km after, 1 yuan a kg over 5 kg, plus the thanks fee and the declared value's
 * fee (0.5 %); the driver earns the whole of it.
 * The delivery settings are the app's defaults unless a test or run puts them in [CONFIG] (key "config").
 * Drivers a sender may invite are what a test or run adds with [addDriver].
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale

object ExpressActions : ActionSet {

    const val ORDERS = "express.orders"
    const val CONFIG = "express.config"
    const val DRIVERS = "express.drivers"
    const val AIDS = "express.aids"
    /** The pay gateway stand-in's table of paid pay orders (PayActions). */
    private const val PAID_PAY_ORDERS = "pay.paidOrders"

    const val WAITING = 10
    const val WAIT_PAY = 20
    const val TAKEN = 30
    const val DRIVER_ARRIVED = 40
    const val PICKED_UP = 50
    const val AT_RECEIVER = 55
    const val FINISHED = 60
    const val CANCELLED = -1

    const val WRONG_CODE = 2001
    /** The push code of a passenger order's change (the app's HitchOrderReceiver.CODE_PASSENGER_ORDER). */
    const val PASSENGER_ORDER_PUSH = "6002"
    const val MAX_CODE_SENDS = 3

    private val store get() = Backend.store
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    private val fullTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    // ---- what tests and runs put in the store ----

    /** A driver near the senders, as the waiting page lists them. */
    fun addDriver(driverGuid: String, name: String, startDistance: Int) {
        store.table(DRIVERS)[driverGuid] = JsonObject().apply {
            addProperty("driverGuid", driverGuid)
            addProperty("driverId", driverGuid)
            addProperty("driverJourneyGuid", "dj$driverGuid")
            addProperty("name", name)
            addProperty("startDistance", startDistance.toString())
        }
    }

    fun order(guid: String?): JsonObject? = guid?.let { store.table(ORDERS)[it] }

    // ---- answers ----

    override fun register(backend: Backend) {
        backend.on("hitch.deliver.config") { Reply.ok(config()) }
        backend.on("hitch.common.expressStartCity") {
            Reply.ok(JsonObject().apply { add("openCities", config().getAsJsonArray("openCities") ?: defaultCities()) })
        }
        backend.on("hitch.deliver.passenger.preOrderConfig") {
            Reply.ok(JsonObject().apply { add("paxPublishTimeConfig", config().getAsJsonObject("paxPublishTimeConfig")) })
        }
        backend.on("hitch.deliver.passenger.getDeliverAidList") {
            Reply.ok(JsonObject().apply { add("deliverAidList", JsonArray().apply { store.table(AIDS).values.forEach { add(it) } }) })
        }
        backend.on("hitch.deliver.passenger.queryMarquee") {
            Reply.ok(JsonObject().apply { add("marqueeList", JsonArray()) })
        }
        backend.on("hitch.deliver.passenger.getRealName") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply { addProperty("realName", user.name) })
        }
        backend.on("hitch.deliver.passenger.getTokenKey") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(user.key)
        }
        // The partner reads the phone back with the user's key; here it is only encoded.
        backend.on("hitch.deliver.passenger.encryptPhone") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(Base64.getEncoder().encodeToString((request.string("content") ?: "").toByteArray()))
        }
        backend.on("hitch.deliver.passenger.valuateMileage") { request ->
            Reply.ok(JsonObject().apply { addProperty("mileage", distanceMetres(request.body)) })
        }
        backend.on("hitch.deliver.passenger.valuateJourneyPrice") { request -> Reply.ok(price(request.body)) }
        backend.on("hitch.deliver.passenger.planArrivalTime") { request ->
            val start = request.string("endPlanStartTime")?.let { runCatching { time.parse(it) }.getOrNull() } ?: Date()
            // an hour a 30 km, at least an hour
            val hours = maxOf(1L, distanceMetres(request.body) / 30_000L + 1)
            Reply.ok(JsonObject().apply { addProperty("planArrivalTime", fullTime.format(Date(start.time + hours * 3_600_000L))) })
        }
        backend.on("hitch.deliver.passenger.getInsurePrice") { request ->
            val amount = request.string("insureAmount")?.toLongOrNull() ?: 0L
            Reply.ok(JsonObject().apply {
                addProperty("insurePrice", (amount / 200).toString())
                addProperty("insureHintContent", "保价费为保额的0.5%")
            })
        }
        backend.on("hitch.deliver.passenger.remarkList") {
            Reply.ok(JsonObject().apply {
                addProperty("mainOption", "常用备注")
                add("subOption", JsonArray().apply { listOf("易碎品请轻放", "请勿倒置", "到了电话联系").forEach { add(it) } })
            })
        }
        backend.on("hitch.deliver.passenger.evaluateTags") {
            Reply.ok(JsonObject().apply {
                add("tags", JsonObject().apply {
                    for (score in 1..5) add(score.toString(), JsonArray().apply {
                        (if (score >= 4) listOf("准时送达", "服务热情", "物品完好") else listOf("迟到", "态度差", "物品受损")).forEach { add(it) }
                    })
                })
            })
        }
        backend.on("hitch.deliver.passenger.matchListConfig") {
            Reply.ok(JsonObject().apply { addProperty("waitText", "正在为你寻找顺路司机") })
        }
        backend.on("hitch.passenger.deliver.cancelText") {
            Reply.ok(JsonObject().apply {
                addProperty("title", "确定取消订单？")
                addProperty("text", "司机可能马上就来，加点感谢费更快被接单")
                addProperty("confirmButtonText", "取消订单")
                addProperty("cancelButtonText", "继续等待")
            })
        }
        backend.on("hitch.deliver.passenger.preOrder", ::preOrder)
        // The sender's order detail and cancel share their actions with the carpool trips (HitchJourneyActions registers
        // them after this part, so its handlers answer); for a parcel order they are to hand the request to these.
        backend.on("hitch.passenger.orderDetail", ::passengerOrderDetail)
        backend.on("hitch.passenger.processingList") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val list = JsonArray()
            senderOrders(user).filter { inProgress(it) }.forEach { o ->
                list.add(JsonObject().apply {
                    addProperty("orderGuid", o.str("orderGuid"))
                    addProperty("status", o.int("status"))
                    addProperty("journeyType", 2)
                    addProperty("hasPostPay", if (o.int("status") == FINISHED) 1 else 0)
                    addProperty("needPayBlamed", false)
                    add("startPosition", o.get("startPosition"))
                    add("endPosition", o.get("endPosition"))
                })
            }
            // The passenger's carpool trips in progress (the carpool part's, HitchJourneyActions), when the request asks for them.
            val types = request.body.get("types")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }
            if (types == null || 1 in types) store.table("hitchTrip.pax").values.filter {
                it.str("userGuid") == user.guid && it.int("status") in HitchJourneyActions.STATUS_WAITING until HitchJourneyActions.STATUS_DONE
            }.forEach { trip -> list.add(trip.deepCopy().apply {
                remove("userGuid")
                // the app reads a carpool trip's departure window here as epoch millis
                for (key in listOf("startPlanStartTime", "endPlanStartTime")) remove(key)?.asString.let(HitchJourneyActions::timeMillis)?.let { addProperty(key, it) }
            }) }
            Reply.ok(JsonObject().apply { add("list", list) })
        }
        backend.on("hitch.deliver.passenger.historyList") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val offset = request.int("offset") ?: 0
            val size = request.int("pageSize") ?: 20
            val all = senderOrders(user).sortedByDescending { it.get("createTime").asLong }
            Reply.ok(JsonObject().apply {
                add("list", JsonArray().apply { all.drop(offset).take(size).forEach {
                    add(detail(it).apply { addProperty("passengerFarePrice", it.getAsJsonObject("priceInfo").get("passengerProPayPrice").asInt) })
                } })
                addProperty("hasMore", all.size > offset + size)
            })
        }
        backend.on("hitch.passenger.matchDriverList") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            val order = order(request.string("passengerJourneyGuid")) ?: return@on Reply.fail(1, "订单不存在")
            val list = JsonArray()
            val invited = order.getAsJsonArray("invitedDrivers")?.map { it.asString }.orEmpty()
            if (order.int("status") == WAITING) store.table(DRIVERS).values.forEach {
                list.add(it.deepCopy().apply { addProperty("isInvite", it.str("driverId") in invited) })
            }
            Reply.ok(JsonObject().apply { add("list", list) })
        }
        // An invite is kept on the order: the driver is listed as invited from then on.
        backend.on("hitch.deliver.passenger.inviteDriver") { request ->
            val order = senderOrder(request) ?: return@on Reply.fail(1, "订单不存在")
            if (order.int("status") != WAITING) return@on Reply.fail(1, "订单当前不能邀请车主")
            val driverId = request.string("driverId") ?: return@on Reply.fail(1, "车主不存在")
            if (store.table(DRIVERS)[driverId] == null) return@on Reply.fail(1, "车主不存在")
            val invited = order.getAsJsonArray("invitedDrivers") ?: JsonArray().also { order.add("invitedDrivers", it) }
            if (invited.none { it.asString == driverId }) invited.add(driverId)
            Reply.ok(JsonObject())
        }
        backend.on("hitch.deliver.passenger.updateMessageAndThanksFee") { request ->
            val order = senderOrder(request) ?: return@on Reply.fail(1, "订单不存在")
            val fee = request.int("thanksFee") ?: 0
            order.addProperty("thanksFee", fee)
            reprice(order)
            Reply.ok(JsonObject().apply { addProperty("thanksFee", fee) })
        }
        backend.on("hitch.deliver.passenger.updateGoodsPhoto") { request ->
            val order = senderOrder(request) ?: return@on Reply.fail(1, "订单不存在")
            order.getAsJsonObject("goodsInfo").apply {
                addProperty("goodsPhotos", request.string("goodsPhotos") ?: request.string("photo") ?: "")
                addProperty("hasPhoto", true)
            }
            Reply.ok(JsonObject())
        }
        backend.on("hitch.passenger.cancelOrder", ::cancelPassengerOrder)
        backend.on("hitch.deliver.preCancel") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            val order = order(request.string("orderGuid")) ?: return@on Reply.fail(1, "订单不存在")
            Reply.ok(JsonObject().apply {
                addProperty("timeType", if (order.int("status") == WAITING) 1 else 2)
                addProperty("cancelType", 2)
                addProperty("driverValidArrive", if (order.int("status") >= DRIVER_ARRIVED) 1 else 0)
                add("cancelReasonList", JsonArray().apply { listOf("计划有变", "等待时间太长", "信息填写错误").forEach { add(it) } })
            })
        }
        backend.on("hitch.deliver.submitCancelReason") { request ->
            val order = order(request.string("orderGuid")) ?: return@on Reply.fail(1, "订单不存在")
            order.addProperty("cancelReasons", request.string("reasons") ?: "")
            Reply.ok(JsonObject())
        }
        backend.on("hitch.deliver.passenger.confirmForTimeout") { request ->
            val order = senderOrder(request) ?: return@on Reply.fail(1, "订单不存在")
            if (order.int("status") != AT_RECEIVER) return@on Reply.fail(1, "订单当前不能确认收货")
            finish(order)
            Reply.ok(JsonObject())
        }
        backend.on("hitch.deliver.passenger.shareConfig") { request ->
            senderOrder(request) ?: return@on Reply.fail(1, "订单不存在")
            Reply.ok(JsonObject().apply {
                addProperty("domain", Backend.url() + "/share")
                addProperty("originDomain", Backend.url())
            })
        }
        backend.on("hitch.common.prePaymentOrder") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val order = order(request.string("paxOrderGuid")) ?: return@on Reply.fail(1, "订单不存在")
            if (order.str("senderGuid") != user.guid) return@on Reply.fail(1, "不是您的订单")
            if (paid(order)) return@on Reply.fail(1, "订单已支付")
            val payGuid = store.nextId("pay")
            order.addProperty("payGuid", payGuid)
            Reply.ok(JsonObject().apply {
                addProperty("guid", payGuid)
                addProperty("amount", order.getAsJsonObject("priceInfo").get("passengerProPayPrice").asInt.toString())
                addProperty("chargeType", 330)
            })
        }
        backend.on("hitch.common.evaluate") { request ->
            HitchTripActions.evaluate(request)?.let { return@on it }
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val order = order(request.string("passengerJourneyGuid")) ?: return@on Reply.fail(1, "订单不存在")
            if (order.int("status") != FINISHED) return@on Reply.fail(1, "订单完成后才能评价")
            val score = request.int("score") ?: 0
            if (score !in 1..5) return@on Reply.fail(1, "请选择评分")
            val field = if (order.str("senderGuid") == user.guid) "comment" else "driverComment"
            order.add(field, JsonObject().apply {
                addProperty("commentScore", score)
                add("commentTags", request.body.get("tags") ?: JsonArray())
            })
            Reply.ok(JsonObject())
        }

        // ---- the driver's steps ----
        backend.on("hitch.deliver.driver.receiveOrder") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val order = order(request.string("passengerJourneyGuid")) ?: return@on Reply.fail(1, "订单不存在")
            if (order.int("status") != WAITING) return@on Reply.fail(1, "订单已被接走")
            order.addProperty("status", if (paid(order)) TAKEN else WAIT_PAY)
            order.addProperty("driverGuid", user.guid)
            order.addProperty("driverJourneyGuid", request.string("driverJourneyGuid") ?: store.nextId("dj"))
            order.addProperty("replyTime", System.currentTimeMillis())
            order.add("driverInfo", JsonObject().apply {
                addProperty("driverId", user.guid)
                addProperty("driverGuid", user.guid)
                // the driver and the car as the driver's carpool certification holds them (HitchDriverHomeActions)
                addProperty("name", user.name ?: "司机" + user.mobile.takeLast(4))
                val car = store.table(HitchDriverHomeActions.TABLE_AUDIT)[user.guid]
                addProperty("vehiclePlateNum", car?.get("vehicleLicensePlateNum")?.asString ?: "未填写车牌")
                car?.get("vehicleColor")?.let { add("vehicleColor", it) }
                car?.get("vehicleModelName")?.let { add("vehicleModelName", it) }
            })
            push(order)
            Reply.ok(JsonObject().apply {
                addProperty("passengerJourneyGuid", order.str("orderGuid"))
                addProperty("driverJourneyGuid", order.str("driverJourneyGuid"))
            })
        }
        backend.on("hitch.deliver.driver.arriveStartPlace") { request -> step(request, TAKEN, DRIVER_ARRIVED) }
        backend.on("hitch.deliver.driver.confirmPickup") { request -> step(request, DRIVER_ARRIVED, PICKED_UP) }
        backend.on("hitch.deliver.driver.arriveDestination") { request -> step(request, PICKED_UP, AT_RECEIVER) }
        backend.on("hitch.deliver.driver.cancelOrder") { request ->
            val order = driverOrder(request, request.string("passengerJourneyGuid")) ?: return@on Reply.fail(1, "不是您的订单")
            if (order.int("status") !in WAIT_PAY until AT_RECEIVER) return@on Reply.fail(1, "订单当前不能取消")
            if (request.body.get("driverReject")?.asBoolean == true) {
                order.addProperty("status", CANCELLED)
                order.addProperty("cancelType", 3)
                order.addProperty("rejectReason", request.string("rejectReason") ?: "")
            } else {
                order.addProperty("status", WAITING)
                listOf("driverGuid", "driverJourneyGuid", "driverInfo").forEach { order.remove(it) }
            }
            push(order)
            Reply.ok(JsonObject())
        }
        // The hand-over code actions are the freight part's too (FreightActions registers them after this part, so its
        // handlers answer); for a parcel order they are to hand the request to these functions.
        backend.on("hitch.deliver.driver.getDeliveryCodeNum", ::deliveryCodeCount)
        backend.on("hitch.deliver.driver.resendDeliveryCode", ::resendDeliveryCode)
        backend.on("hitch.deliver.driver.confirmDelivery", ::confirmDelivery)
    }

    /** The pay gateway's notice that pay order [payGuid] is paid: the taken order it pays for goes on to the pick-up. */
    fun paid(payGuid: String) {
        val order = synchronized(store.table(ORDERS)) { store.table(ORDERS).values.firstOrNull { it.str("payGuid") == payGuid } } ?: return
        if (order.int("status") == WAIT_PAY) order.addProperty("status", TAKEN)
    }

    /** The sender's view of a parcel order ("orderGuid"). */
    fun passengerOrderDetail(request: ActionRequest): Reply {
        request.user() ?: return Reply.notLoggedIn()
        val order = order(request.string("orderGuid")) ?: return Reply.fail(1, "订单不存在")
        return Reply.ok(detail(order))
    }

    /** The sender cancels a parcel order ("passengerJourneyGuid") before the parcel is picked up. */
    fun cancelPassengerOrder(request: ActionRequest): Reply {
        val user = request.user() ?: return Reply.notLoggedIn()
        val order = order(request.string("passengerJourneyGuid")) ?: return Reply.fail(1, "订单不存在")
        if (order.str("senderGuid") != user.guid) return Reply.fail(1, "不是您的订单")
        if (order.int("status") !in WAITING until PICKED_UP) return Reply.fail(1, "订单当前不能取消")
        order.addProperty("status", CANCELLED)
        order.addProperty("cancelType", 1)
        order.addProperty("cancelTime", System.currentTimeMillis())
        return Reply.ok(JsonObject())
    }

    /** How many more hand-over codes the receiver of the order [ActionRequest] "journeyGuid" may be sent. */
    fun deliveryCodeCount(request: ActionRequest): Reply {
        val order = driverOrder(request, request.string("journeyGuid")) ?: return Reply.fail(1, "不是您的订单")
        return Reply.ok(JsonObject().apply { addProperty("sendCount", MAX_CODE_SENDS - order.int("deliveryCodeSendCount")) })
    }

    /** Sends the receiver a new hand-over code, at most [MAX_CODE_SENDS] in all. */
    fun resendDeliveryCode(request: ActionRequest): Reply {
        val order = driverOrder(request, request.string("journeyGuid")) ?: return Reply.fail(1, "不是您的订单")
        if (order.int("status") != AT_RECEIVER) return Reply.fail(1, "订单未到达收件地")
        if (order.int("deliveryCodeSendCount") >= MAX_CODE_SENDS) return Reply.fail(1, "收货码发送次数已用完")
        sendDeliveryCode(order)
        push(order)
        return Reply.ok(JsonObject().apply { addProperty("remainSendTimes", MAX_CODE_SENDS - order.int("deliveryCodeSendCount")) })
    }

    /** Hands the parcel over: the code must be the one the receiver got, unless the order needs none. */
    fun confirmDelivery(request: ActionRequest): Reply {
        val order = driverOrder(request, request.string("paxJourneyGuid")) ?: return Reply.fail(1, "不是您的订单")
        if (order.int("status") != AT_RECEIVER) return Reply.fail(1, "订单未到达收件地")
        val code = request.string("smsCode")
        if (!(order.get("canDirectFinishGoodsOrder")?.asBoolean == true && code.isNullOrEmpty()) && code != order.str("deliveryCode")) {
            return Reply.fail(WRONG_CODE, "收货码错误，请重新输入")
        }
        finish(order)
        return Reply.ok(JsonObject().apply {
            addProperty("deliverOnTimeBounty", 0)
            addProperty("deliverOnTimeBountyStatus", -1)
        })
    }

    private fun preOrder(request: ActionRequest): Reply {
        val user = request.user() ?: return Reply.notLoggedIn()
        val b = request.body
        for ((field, msg) in listOf("senderName" to "请填写发件人", "senderMobilePhone" to "请填写发件人手机号",
                "receiverName" to "请填写收件人", "receiverMobilePhone" to "请填写收件人手机号",
                "startLat" to "请选择取件地址", "endLat" to "请选择收件地址", "startPlanStartTime" to "请选择取件时间")) {
            if (request.string(field).isNullOrEmpty()) return Reply.fail(1, msg)
        }
        val guid = store.nextId("ep")
        val order = JsonObject().apply {
            addProperty("orderGuid", guid)
            addProperty("senderGuid", user.guid)
            addProperty("status", WAITING)
            addProperty("journeyType", 2)
            addProperty("createTime", System.currentTimeMillis())
            // the publish page sends the pickup window as text; the app reads an order's times as epoch millis
            addProperty("planStartTime", HitchJourneyActions.timeMillis(b.str("startPlanStartTime")))
            addProperty("startPlanStartTime", HitchJourneyActions.timeMillis(b.str("startPlanStartTime")))
            addProperty("endPlanStartTime", HitchJourneyActions.timeMillis(b.str("endPlanStartTime")))
            addProperty("orderPayType", config().get("orderPayType")?.asInt ?: 1)
            addProperty("thanksFee", b.int("thanksFee"))
            addProperty("insurePrice", b.str("insurePrice"))
            add("commentContent", JsonArray().apply { b.str("commentContent").split(',').filter { it.isNotEmpty() }.forEach { add(it) } })
            add("startPosition", place(b, "start"))
            add("endPosition", place(b, "end"))
            add("goodsInfo", JsonObject().apply {
                addProperty("goodsType", b.int("goodsType"))
                addProperty("goodsTypeName", kindName(b.int("goodsType")))
                addProperty("goodsWeight", b.str("goodsWeight"))
                addProperty("goodsPhotos", b.str("goodsPhotos"))
                addProperty("hasPhoto", b.str("goodsPhotos").isNotEmpty())
                addProperty("goodsExpectReceiveTime", runCatching { fullTime.parse(b.str("goodsExpectReceiveTime")).time }.getOrDefault(0L))
                addProperty("senderName", b.str("senderName"))
                addProperty("senderMobilePhone", b.str("senderMobilePhone"))
                addProperty("receiverName", b.str("receiverName"))
                addProperty("receiverMobilePhone", b.str("receiverMobilePhone"))
            })
        }
        reprice(order)
        store.table(ORDERS)[guid] = order
        return Reply.ok(JsonObject().apply {
            addProperty("orderGuid", guid)
            addProperty("status", WAITING)
            addProperty("journeyType", "2")
            addProperty("passengerPrice", order.getAsJsonObject("priceInfo").get("passengerProPayPrice").asInt)
            addProperty("orderPayType", order.int("orderPayType"))
        })
    }

    private fun step(request: ActionRequest, from: Int, to: Int): Reply {
        val order = driverOrder(request, request.string("passengerJourneyGuid")) ?: return Reply.fail(1, "不是您的订单")
        if (order.int("status") != from) return Reply.fail(1, "订单状态已变化，请刷新")
        order.addProperty("status", to)
        if (to == DRIVER_ARRIVED) sendDeliveryCode(order)
        push(order)
        return Reply.ok(JsonObject())
    }

    private fun finish(order: JsonObject) {
        order.addProperty("status", FINISHED)
        order.addProperty("finishTime", System.currentTimeMillis())
        order.addProperty("arrivalTime", order.get("finishTime").asLong)
        push(order)
    }

    private fun push(order: JsonObject) = Backend.push.send(PASSENGER_ORDER_PUSH, detail(order).toString())

    private fun sendDeliveryCode(order: JsonObject) {
        order.addProperty("deliveryCode", (1000 + (Math.random() * 9000).toInt()).toString())
        order.addProperty("deliveryCodeSendCount", order.int("deliveryCodeSendCount") + 1)
    }

    /** The order as the sender sees it: paid state and (once the parcel is on its way) the hand-over code. */
    private fun detail(order: JsonObject): JsonObject = order.deepCopy().apply {
        val paid = paid(order)
        addProperty("alreadyPaid", if (paid) 1 else 0)
        addProperty("hasPostPay", if (order.int("status") == FINISHED && !paid && order.int("orderPayType") != 2) 1 else 0)
        if (order.int("status") >= DRIVER_ARRIVED) getAsJsonObject("goodsInfo").addProperty("goodsVerifyCode", order.str("deliveryCode"))
        remove("deliveryCode")
    }

    private fun paid(order: JsonObject): Boolean =
        order.get("payGuid")?.asString?.let { store.table(PAID_PAY_ORDERS).containsKey(it) } ?: false

    private fun inProgress(order: JsonObject) =
        order.int("status") in WAITING until FINISHED || (order.int("status") == FINISHED && !paid(order))

    private fun senderOrders(user: Store.User): List<JsonObject> =
        synchronized(store.table(ORDERS)) { store.table(ORDERS).values.filter { it.str("senderGuid") == user.guid } }

    private fun senderOrder(request: ActionRequest): JsonObject? {
        val user = request.user() ?: return null
        val guid = request.string("orderGuid") ?: request.string("passengerJourneyGuid") ?: request.string("paxJourneyGuid")
        return order(guid)?.takeIf { it.str("senderGuid") == user.guid }
    }

    private fun driverOrder(request: ActionRequest, guid: String?): JsonObject? {
        val user = request.user() ?: return null
        return order(guid)?.takeIf { it.str("driverGuid") == user.guid }
    }

    private fun config(): JsonObject = JsonObject().apply {
        add("openCities", defaultCities())
        add("paxPublishTimeConfig", JsonObject())
        store.table(CONFIG)["config"]?.entrySet()?.forEach { (k, v) -> add(k, v) }
    }

    private fun defaultCities() = JsonArray().apply {
        listOf("021" to "上海市", "010" to "北京市", "0571" to "杭州市").forEach { (code, name) ->
            add(JsonObject().apply {
                addProperty("cityCode", code)
                addProperty("cityName", name)
            })
        }
    }

    private fun place(b: JsonObject, prefix: String) = JsonObject().apply {
        addProperty("lon", b.str(prefix + "Lon"))
        addProperty("lat", b.str(prefix + "Lat"))
        addProperty("longAddr", b.str(prefix + "LongAddr"))
        addProperty("shortAddr", b.str(prefix + "ShortAddr"))
        addProperty("cityCode", b.str(prefix + "CityCode"))
        addProperty("adCode", b.str(prefix + "AdCode"))
    }

    private fun kindName(type: Int) = listOf("", "文件证件", "水果生鲜", "生活用品", "食品酒水", "电子产品", "衣物", "鲜花绿植", "汽车配件", "其他")
        .getOrElse(type) { "其他" }

    /** The price of a body with start/end points, weight, thanks fee (fen) and the declared value's fee (fen). */
    private fun price(b: JsonObject): JsonObject {
        val km = distanceMetres(b) / 1000
        val base = 1000 + maxOf(0L, km - 3) * 200
        val weight = b.str("weight").ifEmpty { b.str("goodsWeight") }.toDoubleOrNull() ?: 0.0
        val weightFee = (maxOf(0.0, weight - 5) * 100).toLong()
        val thanks = b.int("thanksFee").toLong()
        val insure = b.str("insurePrice").toLongOrNull() ?: 0L
        val total = base + weightFee + thanks + insure
        return JsonObject().apply {
            addProperty("baseFee", base)
            addProperty("mileageFee", base)
            addProperty("goodsWeightFee", weightFee)
            addProperty("thanksFee", thanks)
            addProperty("insurePrice", insure)
            addProperty("distance", km * 1000)
            addProperty("paxPoolFee", total)
            addProperty("paxFeeNoPool", total)
            addProperty("showFee", total)
        }
    }

    private fun reprice(order: JsonObject) {
        val body = JsonObject().apply {
            order.getAsJsonObject("startPosition")?.let { addProperty("startLat", it.str("lat")); addProperty("startLon", it.str("lon")) }
            order.getAsJsonObject("endPosition")?.let { addProperty("endLat", it.str("lat")); addProperty("endLon", it.str("lon")) }
            addProperty("weight", order.getAsJsonObject("goodsInfo")?.str("goodsWeight") ?: "")
            addProperty("thanksFee", order.int("thanksFee"))
            addProperty("insurePrice", order.str("insurePrice"))
        }
        val p = price(body)
        order.add("priceInfo", JsonObject().apply {
            addProperty("passengerProPayPrice", p.get("showFee").asLong)
            addProperty("paxTotalPrice", p.get("showFee").asLong)
            addProperty("driverProFarePrice", p.get("showFee").asLong)
            addProperty("thanksFee", order.int("thanksFee"))
            addProperty("insurePrice", p.get("insurePrice").asLong)
            addProperty("totalFee", p.get("showFee").asLong)
        })
    }

    private fun distanceMetres(b: JsonObject): Long {
        val lat1 = b.str("startLat").toDoubleOrNull() ?: return 0
        val lon1 = b.str("startLon").toDoubleOrNull() ?: return 0
        val lat2 = b.str("endLat").toDoubleOrNull() ?: return 0
        val lon2 = b.str("endLon").toDoubleOrNull() ?: return 0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2)
        return (2 * 6_371_000 * Math.asin(Math.sqrt(a))).toLong()
    }

    private fun JsonObject.str(name: String): String =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun JsonObject.int(name: String): Int =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() ?: 0
}
