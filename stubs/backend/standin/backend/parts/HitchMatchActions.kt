/*
 * Backend stand-in (see ../Backend.kt): the driver's matching side of the carpool module, beside HitchJourneyActions
 * (whose tables "hitchTrip.pax" and "hitchTrip.driver" hold the passengers' trips and the drivers' routes):
 * - hitch.driver.preInvalidOrder: whether passenger trips can still be opened by a driver (each must exist and
 *   still wait for a driver; code 101 for a missing trip, 433 for a cancelled one, 434 for one another driver has);
 * - hitch.cloud.invoke(.login): the CTI cloud side of the hitch pages, here the auto-accept settings page
 *   ("AutoReceiveOrder"). Its init is answered with the page state built from the route and the driver's stored
 *   settings (table "hitchMatch.autoReceive", by driver trip guid); its actions AutoReceiveOpen / AutoReceiveModify
 *   store the settings sent, AutoReceiveClose turns them off, each answered with the page's ActionCallback;
 * - the older settings page's actions on the same settings: hitch.driver.autoReceiveDetail, openAutoReceive,
 *   editReceiveCondition (only while on) and closeAutoReceive.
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

object HitchMatchActions : ActionSet {

    const val CODE_MISSING = 101
    const val CODE_CANCELLED = 433
    const val CODE_TAKEN = 434

    private const val PAGE_AUTO_RECEIVE = "AutoReceiveOrder"

    /** The auto-accept settings stored for the driver trip [driverJourneyGuid], or null. */
    fun autoReceive(driverJourneyGuid: String): JsonObject? = Backend.store.table("hitchMatch.autoReceive")[driverJourneyGuid]

    override fun register(backend: Backend) {
        val store = backend.store
        backend.on("hitch.driver.preInvalidOrder") { request ->
            val guids = request.body.get("passengerJourneyGuids")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
            val trips = guids.map { store.table("hitchTrip.pax")[it] }
            when {
                trips.any { it == null } -> Reply.fail(CODE_MISSING, "订单不存在")
                trips.any { it!!.int("status") == HitchJourneyActions.STATUS_CANCELLED } -> Reply.fail(CODE_CANCELLED, "乘客已取消行程")
                trips.any { it!!.int("status") != HitchJourneyActions.STATUS_WAITING } -> Reply.fail(CODE_TAKEN, "订单已被其他车主邀请")
                else -> Reply.ok(JsonObject())
            }
        }
        val settingsTable = store.table("hitchMatch.autoReceive")
        backend.on("hitch.driver.autoReceiveDetail") { request ->
            val guid = request.string("driverJourneyGuid") ?: ""
            val route = store.table("hitchTrip.driver")[guid]
            if (route == null) Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在") else {
                val saved = settingsTable[guid]
                Reply.ok(JsonObject().apply {
                    addProperty("driverJourneyGuid", guid)
                    addProperty("hasReceiveOpen", saved?.get("open")?.asBoolean == true)
                    addProperty("driverMaxSeatCount", route.int("seatCount").coerceIn(1, 4))
                    listOf("hitchRate", "seatCount", "acceptTime").forEach { addProperty(it, saved?.int(it) ?: 0) }
                    addProperty("phoneNotice", saved?.str("phoneNotice")?.let { if (it == "true" || it == "1") "1" else "0" } ?: "0")
                })
            }
        }
        val keep = { request: ActionRequest, mustBeOpen: Boolean ->
            val guid = request.string("driverJourneyGuid") ?: ""
            when {
                store.table("hitchTrip.driver")[guid] == null -> Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
                mustBeOpen && settingsTable[guid]?.get("open")?.asBoolean != true -> Reply.fail(HitchJourneyActions.WRONG_STATUS, "自动抢单未开启")
                else -> {
                    settingsTable[guid] = request.body.deepCopy().apply { addProperty("open", true) }
                    Reply.ok(JsonObject())
                }
            }
        }
        backend.on("hitch.driver.openAutoReceive") { keep(it, false) }
        backend.on("hitch.driver.editReceiveCondition") { keep(it, true) }
        backend.on("hitch.driver.closeAutoReceive") { request ->
            settingsTable[request.string("driverJourneyGuid") ?: ""]?.addProperty("open", false)
            Reply.ok(JsonObject())
        }
        backend.on("hitch.cloud.invoke.login") { cloud(it, store) }
        backend.on("hitch.cloud.invoke") { cloud(it, store) }
    }

    private fun cloud(request: ActionRequest, store: Store): Reply {
        val body = request.body
        val page = body.str("pageName").ifEmpty { body.str("targetName") }
        if (page != PAGE_AUTO_RECEIVE) return Reply.fail(1, "暂不支持该页面")
        if (request.user() == null) return Reply.notLoggedIn()
        val params = body.get("functionParams")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val table = store.table("hitchMatch.autoReceive")
        val calls = JsonArray()
        val call = { fn: String, p: JsonObject -> calls.add(function(page, fn, p, body.str("pageId"))) }
        when (val action = body.str("actionName")) {
            "" -> {
                val init = params.get("initBean")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
                val guid = init.str("driverJourneyGuid")
                call("PageChangeFunction", JsonObject().apply {
                    add("state", state(table[guid], init, store.table("hitchTrip.driver")[guid]))
                    addProperty("formatType", "full")
                })
            }
            "AutoReceiveOpen", "AutoReceiveModify" -> {
                val settings = params.get("settings")?.takeIf { it.isJsonObject }?.asJsonObject
                    ?: return Reply.fail(1, "请先设置自动抢单条件")
                table[settings.str("driverJourneyGuid")] = settings.deepCopy().apply { addProperty("open", true) }
                call("ActionCallback", JsonObject().apply { addProperty("action", action) })
            }
            "AutoReceiveClose" -> {
                table[params.str("driverJourneyGuid")]?.addProperty("open", false)
                call("ActionCallback", JsonObject().apply { addProperty("action", action) })
            }
            else -> return Reply.fail(1, "暂不支持该操作")
        }
        return Reply.ok(JsonObject().apply {
            addProperty("eventType", "group")
            addProperty("eventId", "cloud-" + java.util.UUID.randomUUID())
            addProperty("fromType", "cloud")
            addProperty("bizType", "hitch")
            add("events", calls)
        })
    }

    /** The settings page: the stored settings when auto-accept is on, else the page's starting values. */
    private fun state(saved: JsonObject?, init: JsonObject, route: JsonObject?): JsonObject {
        val open = saved?.get("open")?.asBoolean == true
        val freeSeats = (route?.int("seatCount")?.takeIf { it > 0 } ?: init.int("hitchRate").takeIf { it > 0 } ?: 4).coerceIn(1, 4)
        val rate = if (open) saved!!.int("hitchRate") else init.int("savedProgress").takeIf { it > 0 } ?: 80
        val seats = if (open) saved!!.int("seatCount") else freeSeats
        val accept = if (open) saved!!.int("acceptTime") else 15
        val peer = if (open) saved!!.int("peerStatus") else -1
        return JsonObject().apply {
            addProperty("title", "自动抢单")
            add("rateInfo", JsonObject().apply {
                addProperty("title", "顺路程度")
                addProperty("minRate", 50)
                addProperty("hitchRate", rate)
                addProperty("leftDetail", "更多订单")
                addProperty("rightDetail", "更顺路")
            })
            add("seatInfo", JsonObject().apply {
                addProperty("title", "接单座位数")
                addProperty("seatCount", seats)
                add("seatList", JsonArray().apply {
                    (1..4).forEach { n ->
                        add(JsonObject().apply {
                            addProperty("detail", "${n}座")
                            addProperty("seatCount", n)
                            addProperty("enabled", n <= freeSeats)
                            addProperty("checked", n == seats)
                        })
                    }
                })
            })
            add("acceptTime", JsonObject().apply {
                addProperty("title", "可以接受时间")
                addProperty("acceptTime", accept)
                add("acceptList", JsonArray().apply {
                    listOf(15, 30, 60).forEach { m ->
                        add(JsonObject().apply {
                            addProperty("detail", "前后${m}分钟")
                            addProperty("acceptTime", m)
                            addProperty("checked", m == accept)
                        })
                    }
                })
            })
            add("peerInfo", JsonObject().apply {
                addProperty("title", "车上同行人员")
                addProperty("peerStatus", peer)
                addProperty("showed", true)
                add("describeList", JsonArray().apply { add("有同行人员的订单将按拼成价结算，出发前可修改") })
                add("peerList", JsonArray().apply {
                    listOf(1 to "有同行人员", 2 to "无同行人员").forEach { (status, text) ->
                        add(JsonObject().apply {
                            addProperty("detail", text)
                            addProperty("peerStatus", status)
                            addProperty("checked", status == peer)
                        })
                    }
                })
            })
            add("phoneNotice", JsonObject().apply {
                addProperty("showed", true)
                addProperty("status", open && saved!!.get("phoneNotice")?.asBoolean == true)
            })
            add("bottomButtonState", JsonObject().apply { addProperty("state", if (open) 3 else 1) })
        }
    }

    private fun function(target: String, function: String, params: JsonElement, pageId: String): JsonObject = JsonObject().apply {
        addProperty("eventType", if (pageId.isEmpty()) "function" else "page")
        addProperty("eventId", "cloud-" + java.util.UUID.randomUUID())
        addProperty("fromType", "cloud")
        addProperty("bizType", "hitch")
        addProperty("targetName", target)
        addProperty("functionName", function)
        if (pageId.isNotEmpty()) {
            addProperty("pageId", pageId)
            addProperty("pageName", target)
        }
        add("functionParams", params)
    }

    private fun JsonObject.str(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull() ?: 0
}
