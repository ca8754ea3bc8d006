/*
 * Backend stand-in (see ../Backend.kt): how a driver's route may take orders without the driver, beside
 * HitchMatchActions (auto-accept settings) and HitchJourneyActions (table "hitchTrip.driver" holds the drivers' routes):
 * - hitch.driver.prePassiveReceive: which kind of hands-off taking the route's start city offers. The cities' kinds
 *   are table "hitchTrusteeship.cityMode" (by city code: {"type":..,"title":..,"content":..}); a city not in it
 *   offers auto-accept (type 0). Type 1 is order trusteeship, 2 the older auto-accept settings page.
 * - the order trusteeship of a route (table "hitchTrusteeship.settings", by driver trip guid): orderTrusteeshipDetail
 *   answers type 1 and the stored condition while it is on; openOrderTrusteeship stores the condition sent and turns
 *   it on, modifyOrderTrusteeship replaces it (only while on), closeOrderTrusteeship turns it off.
 */
package standin.backend.parts

import com.google.gson.JsonObject
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply

object HitchTrusteeshipActions : ActionSet {

    private val CONDITION_FIELDS = listOf(
        "acceptTime", "acceptStartTime", "acceptEndTime", "startDistance", "endDistance", "hitchRate", "poolType", "highWayFee"
    )

    private val cities get() = Backend.store.table("hitchTrusteeship.cityMode")
    private val settings get() = Backend.store.table("hitchTrusteeship.settings")
    private val routes get() = Backend.store.table("hitchTrip.driver")

    /** The trusteeship stored for the driver trip [driverJourneyGuid] (its condition and "open"), or null. */
    fun trusteeship(driverJourneyGuid: String): JsonObject? = settings[driverJourneyGuid]

    override fun register(backend: Backend) {
        backend.on("hitch.driver.prePassiveReceive") { request ->
            val mode = cities[request.string("cityCode") ?: ""]
            Reply.ok(JsonObject().apply {
                addProperty("type", mode?.get("type")?.asInt ?: 0)
                mode?.get("title")?.let { add("title", it) }
                mode?.get("content")?.let { add("content", it) }
            })
        }

        backend.on("hitch.driver.orderTrusteeshipDetail") { request ->
            val guid = request.string("driverJourneyGuid") ?: ""
            if (routes[guid] == null) Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在") else {
                val saved = settings[guid]
                val open = saved?.get("open")?.asBoolean == true
                Reply.ok(JsonObject().apply {
                    addProperty("type", if (open) 1 else 0)
                    if (saved != null) add("condition", condition(saved))
                })
            }
        }

        val keep = { request: ActionRequest, mustBeOpen: Boolean ->
            val guid = request.string("driverJourneyGuid") ?: ""
            when {
                routes[guid] == null -> Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在")
                mustBeOpen && settings[guid]?.get("open")?.asBoolean != true -> Reply.fail(HitchJourneyActions.WRONG_STATUS, "行程托管未开启")
                else -> {
                    settings[guid] = condition(request.body).apply { addProperty("open", true) }
                    Reply.ok(JsonObject())
                }
            }
        }
        backend.on("hitch.driver.openOrderTrusteeship") { keep(it, false) }
        backend.on("hitch.driver.modifyOrderTrusteeship") { keep(it, true) }
        backend.on("hitch.driver.closeOrderTrusteeship") { request ->
            val guid = request.string("driverJourneyGuid") ?: ""
            if (routes[guid] == null) Reply.fail(HitchJourneyActions.NOT_FOUND, "行程不存在") else {
                settings[guid]?.addProperty("open", false)
                Reply.ok(JsonObject())
            }
        }
    }

    private fun condition(from: JsonObject): JsonObject = JsonObject().apply {
        CONDITION_FIELDS.forEach { name -> from.get(name)?.takeIf { !it.isJsonNull }?.let { add(name, it) } }
    }
}
