/*
 * Backend stand-in (see ../Backend.kt, FreightActions.kt): the CTI cloud pages of the driver freight module.
 * The app posts a CTI event (a page's init or one of its actions) to goods.cloud.invoke(.login); the answer is a CTI
 * event back to the app: a group of function calls on the page's target (its PageChangeFunction with the new page
 * state, and calls such as GrabOrderPageConfig, JumpUrl, ReceiverSuccess). Page states are built from the stored
 * orders and the signed-in user; shapes follow the app's state classes.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import standin.backend.ActionRequest
import standin.backend.Reply
import standin.backend.Store
import standin.backend.parts.FreightActions.int
import standin.backend.parts.FreightActions.objOrNull
import standin.backend.parts.FreightActions.str

object FreightCti {

    const val DRIVER_AUTH_URL = "https://h5.example/freight/driver/auth"
    const val PRE_DETAIL_ROUTE = "hellofreight://freight.com/freight/driver/pre/orderdetail"
    const val VERIFY_ROUTE = "hellofreight://freight.com/freight/driver/verify"
    const val BALANCE_ROUTE = "hellofreight://freight.com/balance/detail"

    /** Auto refresh interval of the grab-order list, in seconds. */
    const val AUTO_REFRESH_SECONDS = 5

    private const val DEFAULT_LAT = 31.2304
    private const val DEFAULT_LON = 121.4737

    /** One incoming CTI event, read from the posted body. */
    class CtiCall(val request: ActionRequest) {
        private val body = request.body
        val pageName: String = body.str("pageName").ifEmpty { body.str("targetName") }
        val pageId: String = body.str("pageId")
        val actionName: String = body.str("actionName")
        val functionName: String = body.str("functionName")
        val params: JsonObject = body.get("functionParams").objOrNull() ?: JsonObject()
        val lat: Double = body.str("lat").toDoubleOrNull()?.takeIf { it != 0.0 } ?: DEFAULT_LAT
        val lon: Double = body.str("lon").toDoubleOrNull()?.takeIf { it != 0.0 } ?: DEFAULT_LON
        val cityCode: String = body.str("cityCode").ifEmpty { "021" }
        fun initBean(): JsonObject = params.get("initBean").objOrNull() ?: JsonObject()
    }

    fun answer(request: ActionRequest, store: Store): Reply {
        val call = CtiCall(request)
        val user = request.user()
        val calls = JsonArray()
        val reply: (String, JsonElement?) -> Unit = { fn, p -> calls.add(function(call.pageName, fn, p, call.pageId)) }
        val state: (JsonObject) -> Unit = { s ->
            reply("PageChangeFunction", JsonObject().apply { add("state", s); addProperty("formatType", "full") })
        }
        when (call.pageName) {
            "FreightMainPage" -> state(mainPage(user))
            "GrabOrder" -> when (call.actionName) {
                "orderClick" -> {
                    val orderNo = call.initBean().str("passengerOrderNo")
                    val order = FreightActions.order(store, orderNo)
                        ?: return Reply.fail(1, "订单不存在")
                    reply("JumpUrl", JsonObject().apply {
                        addProperty("jumpUrl", "$PRE_DETAIL_ROUTE?passengerJourneyId=$orderNo&bizSource=10&subBizType=${order.int("subBizType")}")
                    })
                }
                "uploadFreightOrderList" -> Unit
                else -> {
                    if (user == null) return Reply.notLoggedIn()
                    // checked and published under the orders' lock, so two lists asked at once publish one batch
                    synchronized(store.table(FreightActions.ORDERS)) {
                        if (FreightActions.openOrders(store).isEmpty()) {
                            FreightActions.publishNear(store, call.lat, call.lon, call.cityCode)
                        }
                    }
                    if (call.actionName.isEmpty()) {
                        reply("GrabOrderPageConfig", JsonObject().apply {
                            add("config", JsonObject().apply { addProperty("autoRefreshSeconds", AUTO_REFRESH_SECONDS) })
                        })
                    }
                    state(grabOrderState(store, call))
                }
            }
            "Orders" -> {
                if (user == null) return Reply.notLoggedIn()
                val info = call.params.get("requestParams").objOrNull()
                state(ordersState(store, user, info?.int("status") ?: 1, info?.int("index")?.takeIf { it > 0 } ?: 1))
            }
            "Mine" -> state(mineState(store, user))
            "Setting" -> state(settingState())
            "FreightDriverPreJourneyDetail" -> {
                if (call.actionName == "ReceiveOrder") {
                    if (user == null) return Reply.notLoggedIn()
                    val bean = call.params.get("receiverOrderBean").objOrNull() ?: JsonObject()
                    val order = FreightActions.order(store, bean.str("paxJourneyGuid"))
                    if (order != null && FreightActions.accept(order, user, store)) {
                        reply("ReceiverSuccess", JsonObject().apply { addProperty("orderId", order.str("orderNo")) })
                    } else {
                        reply("ReceiverFailure", null)
                    }
                } else {
                    val order = FreightActions.order(store, call.initBean().str("passengerJourneyId"))
                        ?: return Reply.fail(1, "订单不存在")
                    state(preDetailState(order))
                }
            }
            "FreightDriverAfterJourneyDetail" -> {
                if (user == null) return Reply.notLoggedIn()
                val bean = call.initBean()
                val order = FreightActions.order(store, bean.str("passengerJourneyGuid"))
                    ?: return Reply.fail(1, "订单不存在")
                if (order.str("driverGuid").isNotEmpty() && order.str("driverGuid") != user.guid) {
                    return Reply.fail(1, "不是您的订单")
                }
                when (call.actionName) {
                    "submitAction" -> {
                        // A step is taken only from the status the driver's screen showed.
                        if (bean.int("orderStatus") != order.int("status") || !FreightActions.advance(order)) {
                            reply("SubmitActionFailure", null)
                        }
                    }
                    "cancelOrder" -> if (!FreightActions.cancel(order)) reply("SubmitActionFailure", null)
                }
                state(afterDetailState(order, bean))
            }
            else -> return Reply.fail(1, "暂不支持该页面")
        }
        return Reply.ok(group(calls))
    }

    // ---- CTI events ----

    /** A call of [function] on the page [target]: on the instance [pageId] when given, else on every instance. */
    fun function(target: String, function: String, params: JsonElement?, pageId: String): JsonObject = JsonObject().apply {
        addProperty("eventType", if (pageId.isEmpty()) "function" else "page")
        addProperty("eventId", "cloud-" + java.util.UUID.randomUUID())
        addProperty("fromType", "cloud")
        addProperty("bizType", "freight")
        addProperty("targetName", target)
        addProperty("functionName", function)
        if (pageId.isNotEmpty()) {
            addProperty("pageId", pageId)
            addProperty("pageName", target)
        }
        add("functionParams", params ?: JsonObject())
    }

    fun group(events: JsonArray): JsonObject = JsonObject().apply {
        addProperty("eventType", "group")
        addProperty("eventId", "cloud-" + java.util.UUID.randomUUID())
        addProperty("fromType", "cloud")
        addProperty("bizType", "freight")
        add("events", events)
    }

    // ---- rich text ----

    fun rt(text: String, color: String = "#242629", size: Float = 14f, bold: Boolean = false, link: String? = null): JsonObject =
        JsonObject().apply {
            add("richTextDetailList", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("text", text)
                    addProperty("color", color)
                    addProperty("fontSize", size)
                    if (bold) addProperty("fontWeightType", 1)
                    if (link != null) add("textClickLink", JsonObject().apply { addProperty("textLinkUrl", link) })
                })
            })
        }

    private fun kindName(subBizType: Int) = when (subBizType) {
        100 -> "快运"
        101 -> "超单"
        else -> "干线"
    }

    // ---- page states ----

    fun mainPage(user: Store.User?): JsonObject = JsonObject().apply {
        val certified = user != null && user.extra.get("freightCertified")?.asBoolean != false
        addProperty("driverCertificationStatus", certified)
        addProperty("selection", 0)
        if (!certified) addProperty("jumpUrl", DRIVER_AUTH_URL)
    }

    fun card(o: JsonObject): JsonObject = JsonObject().apply {
        addProperty("passengerOrderNo", o.str("orderNo"))
        addProperty("topBgColor", "#E6F6FF")
        add("pickUpTime", rt("${o.str("planStartTime")} 装货", "#0088FF", 13f))
        add("distanceDesc", rt("全程${o.str("distanceKm")}公里", "#5A6066", 13f))
        add("departure", rt(o.str("startName") + " · " + o.str("startAddress")))
        add("destination", rt(o.str("endName") + " · " + o.str("endAddress")))
        add("tags", JsonArray().apply {
            add(JsonObject().apply { add("tag", rt(kindName(o.int("subBizType")), "#FA8C16", 11f)) })
        })
        add("additionalNotes", rt("货物：" + o.str("goods"), "#5A6066", 13f))
        add("priceDesc", rt("¥" + o.int("price"), "#FA5151", 18f, bold = true))
        addProperty("metricId", o.str("orderNo"))
        addProperty("subBizType", o.int("subBizType"))
    }

    fun grabOrderState(store: Store, call: CtiCall): JsonObject {
        val open = FreightActions.openOrders(store)
            .sortedBy { FreightActions.haversineKm(call.lat, call.lon, it.str("startLat").toDouble(), it.str("startLon").toDouble()) }
        fun list(type: String, orders: List<JsonObject>, title: String) = JsonObject().apply {
            addProperty("type", type)
            if (orders.isNotEmpty()) add("grabOrderFreightOrderData", JsonObject().apply {
                add("header", JsonObject().apply {
                    add("title", rt("$title（${orders.size}）", "#242629", 15f, bold = true))
                    add("alert", JsonObject().apply {
                        add("title", JsonObject().apply { addProperty("text", "$title：按距离由近到远排列，价格含平台补贴") })
                        add("buttonList", JsonArray().apply {
                            add(JsonObject().apply { addProperty("title", "知道了"); addProperty("clickAutoClose", true) })
                        })
                    })
                })
                add("orders", JsonArray().apply { orders.forEach { add(card(it)) } })
            })
        }
        return JsonObject().apply {
            add("announceState", JsonObject().apply {
                addProperty("type", "announce")
                add("bulletinBoardList", JsonObject().apply {
                    add("announcements", JsonArray().apply {
                        add(JsonObject().apply { add("title", rt("附近有${open.size}个待抢订单", "#FA8C16", 13f)) })
                    })
                    addProperty("flipperIntervalTime", 3000)
                })
            })
            add("superDeliverGoodOrderState", list("super", open.filter { it.int("subBizType") == 101 }, "超单"))
            add("smallDeliverGoodOrdersState", list("small", open.filter { it.int("subBizType") == 100 }, "快运"))
            add("goodOrdersState", list("goods", open.filter { it.int("subBizType") == 102 }, "干线"))
            if (open.isEmpty()) add("grabOrderEmptyState", JsonObject().apply {
                addProperty("type", "empty")
                add("ordersEmptyInfo", JsonObject().apply {
                    addProperty("style", 1)
                    add("title", rt("暂无订单", "#242629", 15f))
                    add("subTitle", rt("下拉刷新看看", "#879099", 13f))
                })
            })
        }
    }

    fun ordersState(store: Store, user: Store.User, status: Int, index: Int): JsonObject {
        val mine = FreightActions.driverOrders(store, user)
        fun page(s: Int, filter: (JsonObject) -> Boolean) = JsonObject().apply {
            val all = mine.filter(filter).sortedByDescending { it.get("acceptTime")?.asLong ?: 0L }
            val shown = if (s == status) all.take(PAGE_SIZE * index) else all.take(PAGE_SIZE)
            addProperty("status", s)
            addProperty("index", if (s == status) index else 1)
            addProperty("haveMore", shown.size < all.size)
            add("orders", JsonArray().apply {
                shown.forEach { o ->
                    add(JsonObject().apply {
                        addProperty("orderId", o.str("orderNo"))
                        add("title", rt(kindName(o.int("subBizType")) + "订单", "#242629", 15f, bold = true))
                        add("statusDescription", rt(statusText(o.int("status")), "#0088FF", 13f))
                        add("time", rt(o.str("planStartTime") + " 装货", "#879099", 12f))
                        add("departure", rt(o.str("startName")))
                        add("destination", rt(o.str("endName")))
                        add("price", rt("¥" + o.int("price"), "#FA5151", 15f))
                        addProperty("jumpUrl", afterDetailUrl(o))
                    })
                }
            })
        }
        return JsonObject().apply {
            add("segmentStates", JsonArray().apply {
                listOf(1 to "进行中", 2 to "已完成", 3 to "已取消").forEach { (s, t) ->
                    add(JsonObject().apply { addProperty("title", t); addProperty("status", s); addProperty("selected", s == status) })
                }
            })
            add("ingState", page(1) { it.int("status") in FreightActions.WAIT_DEPART..FreightActions.ARRIVED })
            add("doneState", page(2) { it.int("status") == FreightActions.FINISHED })
            add("cancelledState", page(3) { it.int("status") == FreightActions.CANCELLED })
        }
    }

    private const val PAGE_SIZE = 10

    fun afterDetailUrl(o: JsonObject) =
        "hellofreight://freight.com/freight/driver/after/orderdetail?passengerJourneyGuid=${o.str("orderNo")}" +
            "&driverJourneyGuid=${o.str("driverJourneyGuid")}&orderStatus=${o.int("status")}&subBizType=${o.int("subBizType")}&fromType=1"

    fun statusText(status: Int) = when (status) {
        FreightActions.OPEN -> "待接单"
        FreightActions.WAIT_DEPART -> "待出发"
        FreightActions.TO_PICKUP -> "前往装货地"
        FreightActions.WAIT_PICKUP -> "待装货"
        FreightActions.TO_DESTINATION -> "前往送货地"
        FreightActions.ARRIVED -> "已到达送货地"
        FreightActions.FINISHED -> "已完成"
        else -> "已取消"
    }

    fun mineState(store: Store, user: Store.User?): JsonObject {
        val done = user?.let { u -> FreightActions.driverOrders(store, u).filter { it.int("status") == FreightActions.FINISHED } } ?: emptyList()
        return JsonObject().apply {
            add("profileState", JsonObject().apply {
                add("name", rt(user?.name ?: user?.mobile?.let { "司机" + it.takeLast(4) } ?: "未登录", "#242629", 18f, bold = true))
            })
            add("menuState", JsonObject().apply {
                // the user's balance (UserActions keeps it); a tap opens the app's balance page
                add("balance", JsonObject().apply {
                    add("title", rt(user?.let { "¥" + String.format(java.util.Locale.US, "%.2f", UserActions.balance(it) / 100.0) } ?: "--",
                        "#242629", 18f, bold = true))
                    add("subTitle", rt("余额", "#879099", 12f))
                    if (user != null) addProperty("jumpUrl", BALANCE_ROUTE) else addProperty("toast", "请先登录")
                })
                add("behaviorScore", JsonObject().apply {
                    add("title", rt("${100 - 0}", "#242629", 18f, bold = true))
                    add("subTitle", rt("行为分 · 完成${done.size}单", "#879099", 12f))
                    addProperty("toast", "行为分说明暂未开放")
                })
            })
            add("carState", JsonObject().apply {
                add("title", rt("我的车辆", "#242629", 15f, bold = true))
                add("numberPlate", rt(user?.extra?.get("plate")?.asString ?: "未填写车牌"))
                add("vehicleType", rt("厢式货车", "#5A6066", 13f))
                add("changeCarText", rt("更换车辆", "#0088FF", 13f))
                add("changeCarAlert", JsonObject().apply {
                    add("title", JsonObject().apply { addProperty("text", "更换车辆需重新认证，认证期间不能接单") })
                    add("buttonList", JsonArray().apply {
                        add(JsonObject().apply { addProperty("title", "知道了"); addProperty("clickAutoClose", true) })
                    })
                })
            })
        }
    }

    fun settingState(): JsonObject = JsonObject().apply {
        add("itemsState", JsonArray().apply {
            add(JsonObject().apply { add("title", rt("用户协议")); addProperty("jumpUrl", "https://h5.example/freight/agreement"); addProperty("type", 1) })
            add(JsonObject().apply { add("title", rt("联系客服")); add("subTitle", rt("9:00-21:00", "#879099", 13f)); addProperty("jumpUrl", "https://h5.example/freight/cs"); addProperty("type", 2) })
        })
        add("logoutState", JsonObject().apply { add("title", rt("退出登录", "#FA5151", 15f)) })
    }

    fun addr(o: JsonObject, prefix: String) = JsonObject().apply {
        addProperty("lat", o.str(prefix + "Lat"))
        addProperty("lon", o.str(prefix + "Lon"))
        addProperty("shortAddr", o.str(prefix + "Name"))
        addProperty("longAddr", o.str(prefix + "Address"))
        addProperty("cityCode", o.str("cityCode"))
    }

    fun preDetailState(o: JsonObject): JsonObject = JsonObject().apply {
        addProperty("pageType", 0)
        add("titleState", JsonObject().apply {
            addProperty("modelKey", "preTopTitleModel")
            add("topTitle", rt(kindName(o.int("subBizType")) + "订单 · " + FreightCti.statusText(o.int("status")), "#242629", 16f, bold = true))
        })
        add("contentState", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("modelKey", "preAddressInfoModel")
                add("reserveTime", rt(o.str("planStartTime") + " 装货", "#0088FF", 13f))
                add("distance", rt("全程${o.str("distanceKm")}公里", "#5A6066", 13f))
                add("startShortAddress", rt(o.str("startName"), "#242629", 15f, bold = true))
                add("startLongAddress", rt(o.str("startAddress"), "#879099", 12f))
                add("endShortAddress", rt(o.str("endName"), "#242629", 15f, bold = true))
                add("endLongAddress", rt(o.str("endAddress"), "#879099", 12f))
                add("priceText", rt("¥" + o.int("price"), "#FA5151", 20f, bold = true))
            })
            add(JsonObject().apply {
                addProperty("modelKey", "orderInfoModel")
                add("mainTitle", rt("货物信息", "#242629", 15f, bold = true))
                add("contentList", JsonArray().apply {
                    add(JsonObject().apply { add("title", rt("货物", "#879099")); add("detail", rt(o.str("goods"))); addProperty("type", 0) })
                    add(JsonObject().apply { add("title", rt("订单号", "#879099")); add("detail", rt(o.str("orderNo"))); addProperty("type", 2) })
                })
            })
        })
        add("bottomState", JsonObject().apply {
            addProperty("modelKey", "submitOperationModel")
            add("text", rt(if (o.int("status") == FreightActions.OPEN) "立即接单" else "订单已被接走", "#FFFFFF", 16f, bold = true))
            addProperty("showType", 1)
            addProperty("hidden", if (o.int("status") == FreightActions.OPEN) 0 else 1)
        })
    }

    fun afterDetailState(o: JsonObject, bean: JsonObject): JsonObject {
        val status = o.int("status")
        val buttonText = when (status) {
            FreightActions.WAIT_DEPART -> "出发去装货地"
            FreightActions.TO_PICKUP -> "已到达装货地"
            FreightActions.WAIT_PICKUP -> "已装货，去送货"
            FreightActions.TO_DESTINATION -> "已到达送货地"
            FreightActions.ARRIVED -> "输入收货码完成订单"
            else -> null
        }
        return JsonObject().apply {
            addProperty("pageType", 0)
            addProperty("orderStatus", status)
            add("mapStatus", JsonObject().apply {
                addProperty("modelKey", "mapModel")
                add("startAddress", addr(o, "start"))
                add("endAddress", addr(o, "end"))
                addProperty("lineType", 1)
                addProperty("hasDrawLine", status in FreightActions.WAIT_DEPART..FreightActions.ARRIVED)
            })
            add("topNavigationStatus", JsonObject().apply {
                addProperty("modelKey", "topNavigationModel")
                if (status in FreightActions.WAIT_DEPART..FreightActions.TO_DESTINATION) {
                    val toPickup = status < FreightActions.TO_DESTINATION
                    add("title", rt(if (toPickup) "导航去装货地：" + o.str("startName") else "导航去送货地：" + o.str("endName"), "#242629", 14f))
                    add("destination", addr(o, if (toPickup) "start" else "end"))
                    addProperty("navigationType", if (toPickup) 1 else 2)
                }
            })
            add("contentState", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("modelKey", "orderStatusModel")
                    add("mainTitle", rt(statusText(status), "#242629", 20f, bold = true))
                    add("subTitle", rt(kindName(o.int("subBizType")) + "订单 " + o.str("orderNo"), "#879099", 12f))
                })
                add(JsonObject().apply {
                    addProperty("modelKey", "afterAddressInfoModel")
                    add("startPlanTime", rt(o.str("planStartTime") + " 装货", "#0088FF", 13f))
                    add("startShortAddress", rt(o.str("startName"), "#242629", 15f, bold = true))
                    add("startLongAddress", rt(o.str("startAddress"), "#879099", 12f))
                    add("endShortAddress", rt(o.str("endName"), "#242629", 15f, bold = true))
                    add("endLongAddress", rt(o.str("endAddress"), "#879099", 12f))
                    add("priceText", rt("¥" + o.int("price"), "#FA5151", 18f, bold = true))
                })
                add(JsonObject().apply {
                    addProperty("modelKey", "orderInfoModel")
                    add("mainTitle", rt("货物信息", "#242629", 15f, bold = true))
                    add("contentList", JsonArray().apply {
                        add(JsonObject().apply { add("title", rt("货物", "#879099")); add("detail", rt(o.str("goods"))); addProperty("type", 0) })
                    })
                })
            })
            add("bottomState", JsonObject().apply {
                addProperty("modelKey", "submitOperationModel")
                if (buttonText != null) add("text", rt(buttonText, "#FFFFFF", 16f, bold = true))
                addProperty("showType", 1)
                if (status == FreightActions.ARRIVED) {
                    addProperty("actionType", 2)
                    addProperty("action", "$VERIFY_ROUTE?passengerJourneyGuid=${o.str("orderNo")}&driverJourneyGuid=${o.str("driverJourneyGuid")}" +
                        "&virtualMobileReceiver=${o.str("receiverMobile")}&virtualMobileSender=${o.str("senderMobile")}&subBizType=${o.int("subBizType")}")
                } else {
                    addProperty("actionType", 1)
                }
                addProperty("hidden", if (buttonText == null) 1 else 0)
            })
            add("additionalDataModel", JsonObject().apply {
                addProperty("driverDeparture", 1)
                addProperty("passengerJourneyGuid", o.str("orderNo"))
                addProperty("driverJourneyGuid", o.str("driverJourneyGuid").ifEmpty { bean.str("driverJourneyGuid") })
                addProperty("subBizType", o.int("subBizType"))
                addProperty("orderStatus", status)
                addProperty("planStartTime", o.str("planStartTime"))
                addProperty("senderVirtualMobile", o.str("senderMobile"))
                addProperty("passengerId", o.str("senderId"))
                add("virtualMobileList", JsonArray().apply {
                    add(JsonObject().apply { addProperty("title", "联系发货人"); addProperty("virtualPhone", o.str("senderMobile")); addProperty("virtualType", 1) })
                    add(JsonObject().apply { addProperty("title", "联系收货人"); addProperty("virtualPhone", o.str("receiverMobile")); addProperty("virtualType", 2) })
                })
                addProperty("driverArriveMetre", 500)
            })
        }
    }
}
