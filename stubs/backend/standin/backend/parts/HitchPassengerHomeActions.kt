/*
 * Backend stand-in (see ../Backend.kt): the carpool passenger home's and profile entry's actions.
 * - hitch.credit.creditHome: the signed-in user's trust score in a role (userType 1 passenger, 2 driver), as
 *   [setCredit] put it per user and role ("hitch.credit/<guid>" by role); a user without one has score 0, no
 *   reminder and no page.
 * - the passenger's commute helper: hitch.common.workRouteAdd saves the commute (days and the times to work and
 *   home) as the user's commute line ("hitch.commute" by guid); hitch.passenger.commuterAssistantDetail shows it as
 *   the card's rows (2 days, 3 time to work, 4 time home; empty when not set) with the line's id.
 * - hitch.passenger.orderTips: the signed-in passenger's newest trip of the journey type asked for that a driver has
 *   taken (the carpool part's trips, HitchJourneyActions: invited or paid, not yet on the way); none gives an empty guid.
 * - hitch.common.isFirstOrder: "1" when the signed-in user has published a carpool trip before, else "0"; the
 *   new-passenger banner is for a user who has not (its picture: table "hitch.banners", key "newUser").
 * - hitch.passenger.homePageAddress: the home's common-place chips (home, company, the commute helper tagged by
 *   whether the commute line is set, the collected places).
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store

object HitchPassengerHomeActions : ActionSet {

    /** Sets the user's trust score in [userType] (1 passenger, 2 driver): score, last change, reminder and page. */
    fun setCredit(user: Store.User, userType: Int, score: Double, lastUpdateTime: Long, remind: String, url: String) {
        Backend.store.table("hitch.credit/${user.guid}")[userType.toString()] = JsonObject().apply {
            addProperty("creditScore", score)
            addProperty("lastUpdateTime", lastUpdateTime.toString())
            addProperty("remind", remind)
            addProperty("pop", remind.isNotEmpty())
            addProperty("url", url)
        }
    }

    override fun register(backend: Backend) {
        val store = backend.store
        backend.on("hitch.credit.creditHome") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val role = request.int("userType") ?: 1
            Reply.ok(store.table("hitch.credit/${user.guid}")[role.toString()]?.deepCopy() ?: JsonObject().apply {
                addProperty("creditScore", 0)
                addProperty("remind", "")
                addProperty("pop", false)
                addProperty("url", "")
            })
        }

        backend.on("hitch.passenger.orderTips") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val type = request.int("type") ?: 1
            val taken = store.table("hitchTrip.pax").values.filter {
                it.get("userGuid")?.asString == user.guid && (it.get("journeyType")?.asInt ?: 1) == type &&
                    it.get("status")?.asInt in listOf(HitchJourneyActions.STATUS_INVITED, HitchJourneyActions.STATUS_PAID)
            }.maxByOrNull { it.get("createTime")?.asLong ?: 0L }
            Reply.ok(JsonObject().apply { addProperty("orderGuid", taken?.get("orderGuid")?.asString ?: "") })
        }

        backend.on("hitch.common.isFirstOrder") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val ordered = store.table("hitchTrip.pax").values.any { it.get("userGuid")?.asString == user.guid }
            Reply.ok(JsonObject().apply { addProperty("data", if (ordered) "1" else "0") })
        }

        // The new-passenger banner: for a user who has published no carpool trip yet, with the picture the store holds.
        backend.on("hitch.passenger.newUserBanner") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                addProperty("newUser", store.table("hitchTrip.pax").values.none { it.get("userGuid")?.asString == user.guid })
                addProperty("pictureUrl", store.table("hitch.banners")["newUser"]?.get("pictureUrl")?.asString ?: "")
            })
        }

        // The common places of the passenger home: home, company (the app fills them from the user's saved addresses),
        // the commute helper (tagged by whether the user's commute line is set) and the collected places' entrance.
        backend.on("hitch.passenger.homePageAddress") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val commuteSet = store.table("hitch.commute")[user.guid] != null
            Reply.ok(JsonObject().apply {
                addProperty("hitGrey", true)
                add("offPathItemModeArray", JsonArray().apply {
                    add(place(1, "回家", ""))
                    add(place(2, "去公司", ""))
                    add(place(3, "通勤助手", if (commuteSet) "已设置" else "去设置"))
                    add(place(5, "收藏地点", ""))
                })
            })
        }

        backend.on("hitch.common.workRouteAdd") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            store.table("hitch.commute")[user.guid] = JsonObject().apply {
                addProperty("journeyLineId", store.nextId())
                add("alertWeekdays", request.body.get("alertWeekdays")?.takeIf { it.isJsonArray }?.deepCopy() ?: JsonArray())
                request.obj("commuterAssistant")?.let { add("commuterAssistant", it.deepCopy()) }
            }
            Reply.ok(JsonObject())
        }

        backend.on("hitch.passenger.commuterAssistantDetail") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val line = store.table("hitch.commute")[user.guid]
            val days = line?.get("alertWeekdays")?.asJsonArray ?: JsonArray()
            val times = line?.getAsJsonObject("commuterAssistant")
            fun time(name: String) = times?.get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""
            Reply.ok(JsonObject().apply {
                addProperty("title", "通勤助手")
                addProperty("subTitle", "设置家和公司，通勤时提醒你发单")
                addProperty("journeyLineId", line?.get("journeyLineId")?.asString ?: "")
                add("commuterAssistantItemModelAList", JsonArray().apply {
                    add(item(2, "通勤日期", days.joinToString(",") { it.asString }).apply { add("commuterDay", days.deepCopy()) })
                    add(item(3, "去公司时间", time("toWorkDate")))
                    add(item(4, "回家时间", time("toHomeDate")))
                })
            })
        }
    }

    private fun place(type: Int, title: String, tag: String) = JsonObject().apply {
        addProperty("offPathType", type)
        addProperty("title", title)
        addProperty("tag", tag)
        addProperty("icon", "")
    }

    private fun item(type: Int, title: String, detail: String) = JsonObject().apply {
        addProperty("itemType", type)
        addProperty("itemTitleString", title)
        addProperty("detailString", detail)
    }
}
