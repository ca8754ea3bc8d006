/*
 * Backend stand-in (see ../Backend.kt): the carpool start part's actions that the other carpool parts do not answer:
 * hitch.common.routeGet, one of the user's common routes by its id ("hitch.routes/<guid>", as HitchConfigActions keeps
 * them), which a publish link from a push reads before it opens the publish page;
 * hitch.driver.processingList, the signed-in driver's trips not yet done or cancelled (the routes HitchJourneyActions keeps
 * in "hitchTrip.driver"), which the module start reads for the trip audio recording and the location report.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply

object HitchStartActions : ActionSet {

    /** Code of a route that the user does not have. */
    const val ROUTE_MISSING = HitchConfigActions.ROUTE_MISSING

    override fun register(backend: Backend) {
        val store = backend.store
        backend.on("hitch.common.routeGet") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val id = request.string("journeyLineId") ?: ""
            val route = store.table("hitch.routes/${user.guid}")[id] ?: return@on Reply.fail(ROUTE_MISSING, "路线不存在")
            Reply.ok(route.deepCopy())
        }

        backend.on("hitch.driver.processingList") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val list = JsonArray()
            store.table("hitchTrip.driver").values
                .filter { it.get("userGuid")?.asString == user.guid }
                .filter { (it.get("orderStatus")?.asInt ?: 0).let { status -> status != DONE && status != CANCELLED } }
                .forEach { route -> list.add(processing(route)) }
            Reply.ok(list)
        }
    }

    private const val DONE = 60
    private const val CANCELLED = -1

    private fun processing(route: JsonObject) = JsonObject().apply {
        addProperty("driverJourneyGuid", route.get("driverJourneyGuid")?.asString)
        addProperty("journeyType", 1)
        addProperty("orderStatus", route.get("orderStatus")?.asInt ?: 0)
        addProperty("planStartTime", route.get("planStartTime")?.asString)
        listOf("start", "end").forEach { end ->
            val position = route.get("${end}Position")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            fun text(vararg names: String) = names.firstNotNullOfOrNull { name -> position.get(name)?.takeIf { !it.isJsonNull }?.asString }
            addProperty("${end}ShortAddr", text("shortAddr", "shortAddress"))
            addProperty("${end}CityName", text("cityName"))
            addProperty("${end}CityCode", text("cityCode"))
        }
    }
}
