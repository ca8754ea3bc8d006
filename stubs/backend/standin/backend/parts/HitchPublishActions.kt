/*
 * Backend stand-in (see ../Backend.kt): what the carpool publish pages ask before a trip is posted.
 * - the fare of a passenger trip in each carpool mode ("hitch.passenger.journeyPrice"): pooled (card 2) at the
 *   carpool fare of HitchJourneyActions ([HitchJourneyActions.fare]) for each traveller, alone (card 3) at half as much again;
 * - the journeys a user still owes a cancellation fee on: table "hitchTrip.unpaid/<user guid>", one row a journey
 *   (paxJourneyGuid, driverJourneyGuid, role 1 passenger / 2 driver, blameAmount in fen), filled by [addUnpaid]
 *   (where the fee comes from); "hitch.driver.unpaidJourneyList" lists them and a user who owes one may not publish
 *   ([owes], answered with [CODE_UNPAID] by the publish handlers).
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store

object HitchPublishActions : ActionSet {

    /** Answer of a publish while the user owes a fee on an earlier journey. */
    const val CODE_UNPAID = 217

    private fun unpaid(guid: String) = Backend.store.table("hitchTrip.unpaid/$guid")

    /** Records that [user] owes [blameAmount] fen on a journey ([role] 1 as passenger, 2 as driver). */
    fun addUnpaid(user: Store.User, paxJourneyGuid: String, driverJourneyGuid: String, role: Int, blameAmount: Int) {
        unpaid(user.guid)[paxJourneyGuid + "/" + driverJourneyGuid] = JsonObject().apply {
            addProperty("paxJourneyGuid", paxJourneyGuid)
            addProperty("driverJourneyGuid", driverJourneyGuid)
            addProperty("role", role)
            addProperty("blameAmount", blameAmount)
        }
    }

    /** Whether [user] owes a fee on some journey. */
    fun owes(user: Store.User): Boolean = unpaid(user.guid).isNotEmpty()

    override fun register(backend: Backend) {
        backend.on("hitch.driver.unpaidJourneyList") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonArray().apply { unpaid(user.guid).values.forEach { add(it.deepCopy()) } })
        }

        backend.on("hitch.passenger.journeyPrice") { request ->
            val start = point(request.string("startLat"), request.string("startLon"))
            val end = point(request.string("endLat"), request.string("endLon"))
            if (start == null || end == null) return@on Reply.fail(HitchJourneyActions.WRONG_STATUS, "请选择起点和终点")
            val travellers = maxOf(1, request.int("paxNum") ?: 1)
            val pooled = HitchJourneyActions.fare(start, end) * travellers
            val metres = HitchJourneyActions.distance(start, end).toInt()
            Reply.ok(JsonObject().apply {
                addProperty("ruleUrl", "")
                add("valuateCardConfigs", JsonArray().apply {
                    add(card(2, "拼车", pooled, metres))
                    add(card(3, "独享", pooled * 3 / 2, metres))
                })
                addProperty("distance", metres)
                addProperty("duration", metres / 500)
            })
        }
    }

    private fun point(lat: String?, lon: String?): JsonObject? {
        if (lat.isNullOrEmpty() || lon.isNullOrEmpty()) return null
        return JsonObject().apply { addProperty("lat", lat); addProperty("lon", lon) }
    }

    private fun card(type: Int, name: String, fee: Int, metres: Int) = JsonObject().apply {
        addProperty("visible", true)
        addProperty("cardType", type)
        addProperty("cardName", name)
        addProperty("distance", metres / 1000)
        addProperty("paxFee", fee)
        addProperty("mileageFee", fee)
    }
}
