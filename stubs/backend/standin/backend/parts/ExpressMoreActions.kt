/*
 * Backend stand-in (see ../Backend.kt): more of the parcel delivery part's actions — the user's saved contacts and
 * addresses of the sender and receiver forms (list, add, delete).
 * Saved addresses live in the store table [ADDRESSES], one record per address, keyed by its id, with the owner's guid,
 * the business type and role (1 sender, 2 receiver) the request gave.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply

object ExpressMoreActions : ActionSet {

    const val ADDRESSES = "express.addresses"

    private val store get() = Backend.store

    override fun register(backend: Backend) {
        // The user's saved addresses of that business and role, newest first.
        backend.on("hitch.common.addressList") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val businessType = request.int("businessType") ?: 2
            val role = request.int("role") ?: 1
            val list = JsonArray()
            store.table(ADDRESSES).values.filter {
                it.get("owner").asString == user.guid && it.get("businessType").asInt == businessType && it.get("role").asInt == role
            }.reversed().forEach { record ->
                list.add(JsonObject().apply {
                    addProperty("id", record.get("id").asString)
                    record.get("name")?.let { add("name", it) }
                    record.get("phone")?.let { add("phone", it) }
                    record.get("deliverAddress")?.let { add("deliverAddress", it) }
                })
            }
            Reply.ok(list)
        }
        backend.on("hitch.common.addAddress") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val address = request.obj("address") ?: return@on Reply.fail(1, "地址不能为空")
            val id = store.nextId("addr")
            store.table(ADDRESSES)[id] = JsonObject().apply {
                addProperty("id", id)
                addProperty("owner", user.guid)
                addProperty("businessType", request.int("businessType") ?: 2)
                addProperty("role", request.int("role") ?: 1)
                addProperty("addressType", request.int("addressType") ?: 3)
                addProperty("name", request.string("name"))
                addProperty("phone", request.string("phone"))
                add("deliverAddress", address)
            }
            Reply.ok(JsonObject().apply { addProperty("id", id) })
        }
        // The request names the business only (and an id when it gives one): the user's addresses of it are removed.
        backend.on("hitch.common.delAddress") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val businessType = request.int("businessType") ?: 2
            val id = request.string("id")
            val table = store.table(ADDRESSES)
            synchronized(table) {
                table.values.removeAll {
                    it.get("owner").asString == user.guid && it.get("businessType").asInt == businessType &&
                        (id == null || it.get("id").asString == id)
                }
            }
            Reply.ok(JsonObject())
        }
    }

    /**
     * The driver's order of parcel order "passengerJourneyGuid": the driver's trip with the parcel in it once this
     * driver took it, else the trip alone (the parcel not yet taken, or taken by another).
     */
    fun driverOrderDetail(request: ActionRequest): Reply {
        val user = request.user() ?: return Reply.notLoggedIn()
        val order = ExpressActions.order(request.string("passengerJourneyGuid")) ?: return Reply.fail(1, "订单不存在")
        val mine = order.get("driverGuid")?.asString == user.guid
        val journeyGuid = order.get("driverJourneyGuid")?.takeIf { mine }?.asString ?: request.string("driverJourneyGuid") ?: ""
        val status = order.get("status").asInt
        return Reply.ok(JsonObject().apply {
            addProperty("driverJourneyGuid", journeyGuid)
            addProperty("driverName", user.name)
            addProperty("orderStatus", if (mine) status else ExpressActions.WAITING)
            addProperty("pollDuration", HitchTripActions.POLL_SECONDS)
            addProperty("planStartTime", order.get("planStartTime")?.asString ?: "0")
            addProperty("seatCount", 1)
            add("startPosition", order.get("startPosition"))
            add("endPosition", order.get("endPosition"))
            add("paxJourneys", JsonArray().apply {
                if (mine) add(JsonObject().apply {
                    addProperty("passengerJourneyGuid", order.get("orderGuid").asString)
                    addProperty("passengerGuid", order.get("senderGuid").asString)
                    addProperty("driverJourneyGuid", journeyGuid)
                    addProperty("orderStatus", status)
                    addProperty("journeyType", 2)
                    addProperty("planStartTime", order.get("planStartTime")?.asString ?: "")
                    addProperty("localStartPlanStartTime", order.get("startPlanStartTime")?.asString ?: "")
                    addProperty("localEndPlanStartTime", order.get("endPlanStartTime")?.asString ?: "")
                    val goods = order.getAsJsonObject("goodsInfo")
                    addProperty("name", goods?.get("senderName")?.asString ?: "")
                    addProperty("virtualMobile", goods?.get("senderMobilePhone")?.asString ?: "")
                    add("startPosition", order.get("startPosition"))
                    add("endPosition", order.get("endPosition"))
                    add("goodsInfo", goods)
                    add("priceInfo", order.get("priceInfo"))
                    add("commentContent", order.get("commentContent"))
                })
            })
        })
    }
}
