/*
 * Backend stand-in (see ../Backend.kt): the actions of the maps and vehicle part — reverse geocoding from the
 * places of the address search, grey-release switches, the shared-trip (SCTX) service that relays a driver's route and positions to
 * the passenger's map (arg0/arg1 signed with HMAC-SHA256 under the app key), the passenger position a driver looks at,
 * vehicle position reports and their frequency, trip evaluation tags and submits, and post-trip public reviews.
 * The places are those of the address search (MiddleActions.TABLE_PLACES); switches, reviews and tags live in the store
 * (tables "maps.*", the tags from the shipped data); what the app reports (routes, positions, answers) is written there
 * too, so a later query answers with it.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MapsActions : ActionSet {

    /** How far from the nearest known place a position still counts as in its city (metres). */
    const val CITY_RANGE = 60_000.0
    const val GREY = "maps.grey"
    const val SCTX_ROUTES = "maps.sctx.routes"
    const val SCTX_DRIVER_POS = "maps.sctx.driverPositions"
    const val USER_POSITIONS = "maps.userPositions"
    const val POSITION_REPORTS = "maps.positionReports"
    const val EVALUATION_TAGS = "maps.evaluationTags"
    const val EVALUATIONS = "maps.evaluations"
    const val REVIEWS = "maps.reviews"

    /** The key the app signs shared-trip requests with (its HLSCTXConstant.APP_KEY); a setting may replace it. */
    val sctxKey: String get() = System.getProperty("app.sctx.key") ?: "YOUR_APP_KEY"

    /** The shared-trip service's code for a request whose signature does not match. */
    const val SIGN_ERROR = 70002

    /** The shared-trip service's code for an order it has no driver data for yet. */
    const val NO_DRIVER_DATA = 70003

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /** Distance in metres between two points (haversine). */
    fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = 6371000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * r * atan2(sqrt(a), sqrt(1 - a))
    }

    fun sign(arg0: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(sctxKey.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return mac.doFinal(arg0.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }

    private fun Store.records(table: String): List<JsonObject> = synchronized(table(table)) { table(table).values.toList() }

    /** The signed arg0 of a shared-trip request, or null when the signature does not match. */
    private fun signedArg0(request: ActionRequest): JsonObject? {
        val arg0 = request.string("arg0") ?: return null
        if (request.string("arg1") != sign(arg0)) return null
        return runCatching { JsonParser.parseString(arg0).asJsonObject }.getOrNull()
    }

    private fun sctxAnswer(infoCode: Int, info: String, data: JsonElement? = null): Reply =
        Reply.ok(JsonObject().apply {
            if (data != null) add("data", data)
            addProperty("infoCode", infoCode)
            addProperty("info", info)
        })

    override fun register(backend: Backend) {
        val store = backend.store

        // Reverse geocoding from the places of the address search (MiddleActions.TABLE_PLACES): the address of the
        // nearest place when it lies within the radius (at least 1 km), with the places within it; else the city of
        // the nearest place when the position lies within [CITY_RANGE] of it; else no address.
        backend.on("map.lbs.reGeoCode") { request ->
            val lat = request.string("lat")?.toDoubleOrNull() ?: return@on Reply.fail(1, "缺少位置信息")
            val lng = request.string("lng")?.toDoubleOrNull() ?: return@on Reply.fail(1, "缺少位置信息")
            val radius = maxOf(request.string("radius")?.toDoubleOrNull() ?: 200.0, 1000.0)
            val byDistance = store.records(MiddleActions.TABLE_PLACES)
                .filter { it.get("lat")?.asString?.toDoubleOrNull() != null && it.get("lng")?.asString?.toDoubleOrNull() != null }
                .map { it to distance(lat, lng, it.get("lat").asDouble, it.get("lng").asDouble) }
                .sortedBy { it.second }
            val nearest = byDistance.firstOrNull()?.takeIf { it.second <= CITY_RANGE } ?: return@on Reply.fail(2, "未找到该位置的地址")
            val place = nearest.first
            fun text(name: String) = place.get(name)?.asString.orEmpty()
            val near = nearest.second <= radius
            Reply.ok(JsonObject().apply {
                // a city that is its own province (上海市, 北京市) is named once
                addProperty("formatAddress", text("province") + text("cityName").takeIf { it != text("province") }.orEmpty() +
                    if (near) text("adName") + text("address").removePrefix(text("adName")) + text("name") else "")
                addProperty("province", text("province"))
                addProperty("cityCode", text("cityCode"))
                addProperty("cityName", text("cityName"))
                addProperty("district", if (near) text("adName") else "")
                // the city's own code is its districts' with the last two digits 00
                addProperty("adCode", if (near) text("adCode") else text("adCode").take(4) + "00")
                add("pois", JsonArray().apply {
                    byDistance.filter { it.second <= radius }.forEach { (p, d) ->
                        add(JsonObject().apply {
                            addProperty("poiID", p.get("poiId")?.asString.orEmpty())
                            addProperty("name", p.get("name")?.asString.orEmpty())
                            addProperty("address", p.get("address")?.asString.orEmpty())
                            addProperty("latitude", p.get("lat").asDouble)
                            addProperty("longitude", p.get("lng").asDouble)
                            addProperty("distance", d.toInt())
                        })
                    }
                })
            })
        }

        // Grey-release switches: the value stored under the key (none unless a test set one).
        backend.on("galileo.grey.result") { request ->
            val key = request.string("key").orEmpty()
            Reply.ok(JsonObject().apply {
                store.table(GREY)[key]?.get("value")?.let { add("value", it) }
            })
        }

        // The driver's route for an order, kept for the passenger's map.
        backend.on("sctx.driver.updateRoute") { request ->
            val arg0 = signedArg0(request) ?: return@on sctxAnswer(SIGN_ERROR, "签名错误")
            val orderId = arg0.get("driverOrderId")?.asString.orEmpty()
            val path = arg0.get("driveRoutePath") ?: return@on sctxAnswer(1, "缺少路线")
            store.table(SCTX_ROUTES)[orderId] = JsonObject().apply {
                addProperty("uniqueRouteId", store.nextId("route"))
                add("driveRoutePath", path)
            }
            sctxAnswer(0, "ok")
        }

        // The driver's latest position, for each of the driver's orders.
        backend.on("sctx.driver.uploadPosition") { request ->
            val arg0 = signedArg0(request) ?: return@on sctxAnswer(SIGN_ERROR, "签名错误")
            val position = arg0.getAsJsonArray("positions")?.lastOrNull()?.asJsonObject
                ?: return@on sctxAnswer(1, "缺少位置信息")
            arg0.getAsJsonArray("driverOrderIds")?.forEach { id ->
                store.table(SCTX_DRIVER_POS)[id.asString] = position
            }
            sctxAnswer(0, "ok")
        }

        // The passenger's map: their positions are kept; the answer is the driver's route and latest position.
        backend.on("sctx.pax.uploadPosition") { request ->
            val arg0 = signedArg0(request) ?: return@on sctxAnswer(SIGN_ERROR, "签名错误")
            val driverOrderId = arg0.get("driverOrderId")?.asString.orEmpty()
            val paxOrderId = arg0.get("paxOrderId")?.asString.orEmpty()
            arg0.getAsJsonArray("positions")?.lastOrNull()?.let { store.table(USER_POSITIONS)[paxOrderId] = it.asJsonObject }
            val route = store.table(SCTX_ROUTES)[driverOrderId]
            val driverPos = store.table(SCTX_DRIVER_POS)[driverOrderId]
            if (route == null || driverPos == null) return@on sctxAnswer(NO_DRIVER_DATA, "暂无车主位置")
            sctxAnswer(0, "ok", JsonObject().apply {
                addProperty("uniqueRouteId", route.get("uniqueRouteId").asString)
                add("driveRoutePath", route.get("driveRoutePath"))
                add("driverPos", driverPos)
                add("passengerInfoList", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("orderId", paxOrderId)
                        addProperty("status", store.table(SCTX_ROUTES)[driverOrderId]?.get("paxStatus")?.asString ?: "PICKUP_PASSENGER")
                    })
                })
            })
        }

        // The passenger position a driver looks at: the passenger's latest reported position, if any.
        backend.on("taxi.driver.queryUserPosition") { request ->
            val orderId = request.string("orderId").orEmpty()
            val position = store.table(USER_POSITIONS)[orderId]
            Reply.ok(JsonObject().apply {
                if (position == null) {
                    addProperty("hide", true)
                } else {
                    addProperty("lat", position.get("lat").asDouble)
                    addProperty("lon", (position.get("lng") ?: position.get("lon")).asDouble)
                    addProperty("hide", false)
                    addProperty("timestamp", position.get("timestamp")?.asLong ?: 0L)
                }
            })
        }

        // Vehicle position reports: every point is kept (per action); a passenger's points feed the driver's look-up.
        listOf(
            "hitch.driver.recordNoJoueryPosition", "taxi.driver.recordNoJoueryPosition",
            "hitch.driver.recordPosition", "taxi.driver.recordPosition"
        ).forEach { action ->
            backend.on(action) { request ->
                val points = request.body.getAsJsonArray("array") ?: JsonArray()
                points.forEach { point ->
                    val p = point.asJsonObject
                    store.table(POSITION_REPORTS)[store.nextId("pos")] = p.deepCopy().apply { addProperty("action", action) }
                    val journey = p.get("paxJourneyGuid")?.takeIf { !it.isJsonNull }?.asString
                    val lat = p.get("lat")?.asString?.toDoubleOrNull()
                    val lon = p.get("lon")?.asString?.toDoubleOrNull()
                    if (journey != null && lat != null && lon != null) {
                        store.table(USER_POSITIONS)[journey] = JsonObject().apply {
                            addProperty("lat", lat)
                            addProperty("lng", lon)
                            addProperty("timestamp", p.get("gpsTime")?.asLong ?: 0L)
                        }
                    }
                }
                Reply.ok(JsonObject().apply { addProperty("count", points.size()) })
            }
        }

        // Position frequency: a passenger in a trip reports fast, a driver without a trip slowly.
        backend.on("taxi.position.getPositionFrequencyConfig") { request ->
            val positionType = request.int("positionType") ?: 1
            Reply.ok(JsonObject().apply {
                add("slowFrequency", json(if (positionType == 2) """{"collect":5,"upload":10}""" else """{"collect":10,"upload":60}"""))
                add("fastFrequency", json(if (positionType == 2) """{"collect":1,"upload":3}""" else """{"collect":5,"upload":5}"""))
                addProperty("dispatchMode", 10)
            })
        }

        // Trip evaluation: the tags of each star level, and the submitted evaluations.
        backend.on("vehicle.evaluation.queryTags") {
            Reply.ok(JsonArray().apply { store.records(EVALUATION_TAGS).sortedBy { it.get("score").asInt }.forEach { add(it) } })
        }
        backend.on("vehicle.evaluation.submit") { request ->
            val score = request.int("score") ?: 0
            if (score !in 1..5) return@on Reply.fail(1, "请选择星级")
            val key = request.string("paxJourneyId").orEmpty() + "/" + request.string("driverJourneyId").orEmpty()
            if (store.table(EVALUATIONS).containsKey(key)) return@on Reply.fail(2, "已评价")
            store.table(EVALUATIONS)[key] = request.body.deepCopy()
            Reply.ok()
        }

        // Public reviews: the question stored for an order (a test or the store seeds it), and its answer.
        backend.on("vehicle.publicReview.query") { request ->
            val review = store.table(REVIEWS)[request.string("orderGuid").orEmpty()] ?: return@on Reply.ok()
            Reply.ok(review)
        }
        backend.on("vehicle.publicReview.submit") { request ->
            val review = store.table(REVIEWS)[request.string("orderGuid").orEmpty()]
                ?: return@on Reply.fail(1, "问题不存在")
            if (review.get("qid")?.asString != request.string("qid")) return@on Reply.fail(1, "问题不存在")
            if ((review.get("selectIndex")?.asInt ?: -1) != -1) return@on Reply.fail(2, "已回答")
            review.addProperty("selectIndex", request.int("selectIndex") ?: -1)
            Reply.ok()
        }
    }
}
