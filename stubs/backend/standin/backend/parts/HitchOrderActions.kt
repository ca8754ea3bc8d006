/*
 * Backend stand-in (see ../Backend.kt): the carpool order pages' lookups that HitchJourneyActions does not answer — the
 * pre-order a driver opens from an invitation or a match link (hitch.driver.preOrderDetail), and a passenger's
 * invitation of a driver's route (hitch.passenger.inviteDriver: kept on the trip under "invitedDrivers", the trip
 * must still wait for a driver), and the passenger's opening of a driver's invitation link
 * (hitch.passenger.confirmDriverInviteDetail: the passenger's trip that route invited).
 * Answered from the trips and routes HitchJourneyActions keeps in the store ("hitchTrip.pax", "hitchTrip.driver").
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply

object HitchOrderActions : ActionSet {

    override fun register(backend: Backend) {
        val store = backend.store
        // The passenger trip as the driver reads it, with the route it is on (if any) and that route.
        backend.on("hitch.driver.preOrderDetail") { request ->
            val trip = HitchJourneyActions.paxTrip(request.string("passengerJourneyGuid") ?: "")
            if (trip == null) Reply.fail(HitchJourneyActions.NOT_FOUND, "订单不存在") else {
                val routeGuid = trip.get("driverJourneyGuid")?.asString
                val route = routeGuid?.let { store.table("hitchTrip.driver")[it] }
                    ?: store.table("hitchTrip.driver")[request.string("driverJourneyGuid") ?: ""]
                Reply.ok(JsonObject().apply {
                    add("passengerOrderDetail", JsonObject().apply {
                        addProperty("passengerJourneyGuid", trip.get("orderGuid").asString)
                        addProperty("orderStatus", trip.get("status").asInt)
                        routeGuid?.let { addProperty("driverJourneyGuid", it) }
                        addProperty("name", trip.get("name")?.asString ?: "")
                        addProperty("passengerCount", trip.get("passengerCount")?.asInt ?: 1)
                        addProperty("planStartTime", trip.get("planStartTime")?.asString ?: "")
                        add("startPosition", trip.get("startPosition"))
                        add("endPosition", trip.get("endPosition"))
                        HitchTripActions.decoratePax(trip, this)
                    })
                    route?.let { r ->
                        add("driverOrderDetail", JsonObject().apply {
                            addProperty("driverJourneyGuid", r.get("driverJourneyGuid").asString)
                            addProperty("orderStatus", r.get("orderStatus").asInt)
                            addProperty("planStartTime", r.get("planStartTime")?.asString ?: "")
                            addProperty("seatCount", r.get("seatCount")?.asInt ?: 1)
                            add("startPosition", r.get("startPosition"))
                            add("endPosition", r.get("endPosition"))
                        })
                    }
                })
            }
        }

        backend.on("hitch.passenger.confirmDriverInviteDetail") { request ->
            val trip = HitchJourneyActions.paxTrip(request.string("paxHistoryJourneyGuid") ?: "")
            when {
                trip == null || trip.get("userGuid")?.asString != request.user()?.guid -> Reply.fail(HitchJourneyActions.NOT_FOUND, "订单不存在")
                trip.get("driverJourneyGuid")?.asString != request.string("driverJourneyGuid") ->
                    Reply.fail(HitchJourneyActions.WRONG_STATUS, "邀请已失效")
                else -> Reply.ok(JsonObject().apply { addProperty("paxJourneyGuid", trip.get("orderGuid").asString) })
            }
        }

        backend.on("hitch.passenger.inviteDriver") { request ->
            val trip = HitchJourneyActions.paxTrip(request.string("passengerJourneyGuid") ?: "")
            val route = request.string("driverJourneryGuid")?.let { store.table("hitchTrip.driver")[it] }
            when {
                trip == null || (route == null && request.string("journeyLineId").isNullOrEmpty()) ->
                    Reply.fail(HitchJourneyActions.NOT_FOUND, "订单不存在")
                trip.get("status").asInt != HitchJourneyActions.STATUS_WAITING -> Reply.fail(HitchJourneyActions.WRONG_STATUS, "该行程已有车主")
                else -> {
                    val invited = trip.getAsJsonArray("invitedDrivers") ?: JsonArray().also { trip.add("invitedDrivers", it) }
                    invited.add(route?.get("driverJourneyGuid")?.asString ?: request.string("journeyLineId"))
                    Reply.ok(JsonObject())
                }
            }
        }
    }
}
