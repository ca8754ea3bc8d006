/*
 * Backend stand-in (see ../Backend.kt): the carpool configuration and the user's carpool state — the hitch configuration
 * (main config, grey switches, AB switches and experiment groups, location-report frequency), the phone check
 * (SMS code behind a picture code), the trip auto-share settings, the driver's banned state, the user's hitch
 * profiles and the home announcements.
 * Everything is answered from the request and the store:
 * - configuration lives in tables a test or run fills ("hitch.mainConfig" by city code, "hitch.grey" by key with
 *   "open" and optional "cities", "hitch.ab" by key with "value", "hitch.abGroups" by "<experiment>/<layer>");
 *   what is not there is closed, empty or the documented default;
 * - the phone check: the first SMS code for a mobile goes out at once, every further one needs the picture code
 *   of hitch.phone.refreshCaptcha (imageStatus 1 asks for it, 2 tells it was wrong); hitch.phone.checkSmsCode
 *   accepts the last code sent, once;
 * - auto-share settings, banned state and announcements are per user ("hitch.autoShare/<guid>", ...), and so are the
 *   push and WeChat notice states the app reports and the red packets taken; route names, coupon goods and red
 *   packets on offer are tables of the store ("hitch.routeLabels", "hitch.couponMarkets", "hitch.redPackets");
 * - common routes are per user ("hitch.routes/<guid>", at most MAX_ROUTES per role); the open cities of the address
 *   search are in "hitch.openCities"; the home panels that only read answer what setPanel put ("hitch.panel/<action>"),
 *   else an empty object.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.Random
import javax.imageio.ImageIO

object HitchConfigActions : ActionSet {

    /** Code of a phone-check call without a mobile. */
    const val MOBILE_MISSING = 1

    /** imageStatus values of hitch.phone.sendSmsCode. */
    const val IMAGE_NOT_NEEDED = 0
    const val IMAGE_REQUIRED = 1
    const val IMAGE_WRONG = 2

    /** Seconds of the location report when nothing is configured: on an order, and otherwise. */
    const val FAST_SECONDS = 10
    const val SLOW_SECONDS = 60

    /** Routes a user may keep per role, and the codes of a refused route change. */
    const val MAX_ROUTES = 10
    const val ROUTE_LIMIT = 20001
    const val ROUTE_MISSING = 20002

    /** Codes of taking a red packet that is not on offer, or taken already. */
    const val PACKET_MISSING = 20003
    const val PACKET_TAKEN = 20004

    private val random = Random()

    // ---- what tests and runs put in the store ----

    /** Opens (or closes) a grey switch, for every city or only for [cities]. */
    fun setGrey(key: String, open: Boolean, vararg cities: String) {
        Backend.store.table("hitch.grey")[key] = JsonObject().apply {
            addProperty("open", open)
            if (cities.isNotEmpty()) add("cities", JsonArray().apply { cities.forEach { add(it) } })
        }
    }

    /** Sets an AB switch of the hitch pages. */
    fun setAbSwitch(key: String, value: String) {
        Backend.store.table("hitch.ab")[key] = JsonObject().apply { addProperty("value", value) }
    }

    /** Puts a user in a group of an experiment. */
    fun setAbGroup(experimentKey: String, layerKey: String, groupKey: String, planId: String = "") {
        Backend.store.table("hitch.abGroups")["$experimentKey/$layerKey"] = JsonObject().apply {
            addProperty("groupKey", groupKey)
            addProperty("groupId", groupKey)
            addProperty("planId", planId)
            addProperty("plan", planId)
        }
    }

    /** The main config of a city (JSON shaped as the app's MainConfigInfo). */
    fun setMainConfig(cityCode: String, config: JsonObject) {
        Backend.store.table("hitch.mainConfig")[cityCode] = config
    }

    /** Bans the user's driver account with the banned page's titles. */
    fun ban(user: Store.User, mainTitle: String, subTitle: String) {
        Backend.store.table("hitch.banned")[user.guid] = JsonObject().apply {
            addProperty("banned", true)
            addProperty("banMainTitle", mainTitle)
            addProperty("banSubTitle", subTitle)
        }
    }

    /** Adds an announcement to the home page of a business type (1 passenger, 2 driver, ...). */
    fun addAnnounce(businessType: Int, text: String, buttonText: String = "", jumpUrl: String = "") {
        val table = Backend.store.table("hitch.announces")
        val id = Backend.store.nextId("announce-")
        table[id] = JsonObject().apply {
            addProperty("msgId", id)
            addProperty("businessType", businessType)
            addProperty("announce", text)
            addProperty("butDesc", buttonText)
            addProperty("jumpUrl", jumpUrl)
        }
    }

    override fun register(backend: Backend) {
        val store = backend.store
        registerConfig(backend, store)
        registerPhone(backend, store)
        registerAutoShare(backend, store)
        registerNotices(backend, store)
        registerProfiles(backend, store)
        registerRoutes(backend, store)
        registerHome(backend, store)
    }

    private fun registerConfig(backend: Backend, store: Store) {
        backend.on("hitch.common.mainConfig") { request ->
            val city = request.string("cityCode") ?: ""
            Reply.ok(store.table("hitch.mainConfig")[city]?.deepCopy() ?: JsonObject())
        }

        backend.on("hitch.common.greyConfig") { request ->
            val city = request.string("cityCode") ?: ""
            val keys = request.body.get("keys")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
            val answer = JsonObject()
            keys.forEach { element ->
                val key = element.asString
                val grey = store.table("hitch.grey")[key]
                val cities = grey?.get("cities")?.takeIf { it.isJsonArray }?.asJsonArray
                val open = grey?.get("open")?.asBoolean == true &&
                    (cities == null || cities.any { it.asString == city })
                answer.addProperty(key, open)
            }
            Reply.ok(answer)
        }

        // The cities a grey switch is open in (all open cities when it is open everywhere; none when closed).
        backend.on("hitch.common.cityConfig") { request ->
            val key = request.string("key") ?: ""
            val grey = store.table("hitch.grey")[key]
            val open = store.table("hitch.openCities")
            val codes = if (grey?.get("open")?.asBoolean != true) emptyList()
                else grey.get("cities")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: open.keys.sorted()
            Reply.ok(JsonArray().apply {
                if (codes.isNotEmpty()) add(JsonObject().apply {
                    addProperty("key", key)
                    add("cities", JsonArray().apply {
                        codes.forEach { code ->
                            add(JsonObject().apply {
                                addProperty("cityCode", code)
                                addProperty("cityName", open[code]?.get("cityName")?.asString ?: "")
                            })
                        }
                    })
                })
            })
        }

        backend.on("hitch.common.abTestConfig") { _ ->
            val answer = JsonObject()
            store.table("hitch.ab").forEach { (key, value) -> answer.add(key, value.get("value")) }
            Reply.ok(answer)
        }

        backend.on("hitch.common.abTestResult") { request ->
            val key = "${request.string("experimentKey") ?: ""}/${request.string("layerKey") ?: ""}"
            Reply.ok(store.table("hitch.abGroups")[key]?.deepCopy() ?: JsonObject().apply {
                addProperty("groupKey", "")
                addProperty("groupId", "")
                addProperty("planId", "")
                addProperty("plan", "")
            })
        }

        backend.on("hitch.common.locationReportFrequency") { _ ->
            Reply.ok(store.table("hitch.config")["locationReportFrequency"]?.deepCopy() ?: JsonObject().apply {
                add("fastFrequency", frequency(FAST_SECONDS))
                add("slowFrequency", frequency(SLOW_SECONDS))
            })
        }

        backend.on("hitch.market.mainPageOperationConfig") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val type = request.int("businessType") ?: 0
            val announces = JsonArray()
            store.table("hitch.announces").values
                .filter { (it.get("businessType")?.asInt ?: 0) == type }
                .filter { store.table("hitch.announceRead/${user.guid}")[it.get("msgId").asString] == null }
                .forEach { announces.add(it.deepCopy().apply { remove("businessType") }) }
            Reply.ok(JsonObject().apply {
                add("announces", announces)
                add("driverBanners", JsonArray())
                add("paxBanners", JsonArray())
                addProperty("cornerIconType", 0)
            })
        }

        // The operation rows under a trip: those the store holds for the asking role (1 passenger, 2 driver).
        backend.on("hitch.market.operationJourneyConfig") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            val role = request.int("role") ?: 0
            val configs = JsonArray()
            store.table("hitch.operationConfigs").values
                .filter { (it.get("role")?.asInt ?: 0) == role }
                .forEach { configs.add(it.deepCopy().apply { remove("role") }) }
            Reply.ok(JsonObject().apply { add("operationConfigList", configs) })
        }
    }

    private fun registerPhone(backend: Backend, store: Store) {
        backend.on("hitch.phone.sendSmsCode") { request ->
            val mobile = request.string("mobile")
            if (mobile.isNullOrBlank()) return@on Reply.fail(MOBILE_MISSING, "请输入手机号")
            val sends = store.table("hitch.smsSends")
            if (sends[mobile] != null) {
                val typed = request.string("captchaCode") ?: ""
                if (typed.isEmpty()) {
                    return@on Reply.ok(smsResult(IMAGE_REQUIRED, newCaptcha(store, mobile)))
                }
                val answer = store.table("hitch.captchas").remove(mobile)?.get("answer")?.asString
                if (answer == null || !answer.equals(typed, ignoreCase = true)) {
                    return@on Reply.ok(smsResult(IMAGE_WRONG, newCaptcha(store, mobile)))
                }
            }
            sends[mobile] = JsonObject().apply { addProperty("count", (sends[mobile]?.get("count")?.asInt ?: 0) + 1) }
            store.sendSmsCode(mobile)
            Reply.ok(smsResult(IMAGE_NOT_NEEDED, null))
        }

        backend.on("hitch.phone.refreshCaptcha") { request ->
            val mobile = request.string("mobile")
            if (mobile.isNullOrBlank()) return@on Reply.fail(MOBILE_MISSING, "请输入手机号")
            Reply.ok(JsonObject().apply { addProperty("imageCaptcha", newCaptcha(store, mobile)) })
        }

        backend.on("hitch.phone.checkSmsCode") { request ->
            val mobile = request.string("mobile")
            if (mobile.isNullOrBlank()) return@on Reply.fail(MOBILE_MISSING, "请输入手机号")
            val accepted = store.useSmsCode(mobile, request.string("code"))
            if (accepted) request.user()?.let { store.table("hitch.phoneVerified")[it.guid] = JsonObject() }
            Reply.ok(accepted)
        }
    }

    private fun registerAutoShare(backend: Backend, store: Store) {
        backend.on("hitch.auxiliary.getAutoShareInfo") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(autoShare(store, user).deepCopy())
        }

        backend.on("hitch.auxiliary.updateAutoShare") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val settings = autoShare(store, user)
            listOf("crossStatus", "crossStartTime", "crossEndTime", "innerStatus", "innerStartTime", "innerEndTime")
                .forEach { name ->
                    request.body.get(name)?.takeIf { !it.isJsonNull }?.let { settings.add(name, it) }
                }
            Reply.ok(JsonObject())
        }
    }

    private fun registerNotices(backend: Backend, store: Store) {
        // Whether the user lets the app post notifications, as the app last reported it; read by others (a caller
        // sees whether the callee can be reached; unknown until the callee reported).
        backend.on("hitch.auxiliary.updateUserPushStatus") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            store.table("hitch.pushStatus")[user.guid] = JsonObject().apply {
                addProperty("pushStatus", request.body.get("pushStatus")?.takeIf { it.isJsonPrimitive }?.asBoolean == true)
            }
            Reply.ok(JsonObject())
        }
        backend.on("hitch.auxiliary.targetUserPushStatus") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(store.table("hitch.pushStatus")[request.string("targetUserId") ?: ""]?.deepCopy() ?: JsonObject())
        }

        // The WeChat notices of a role (type 1 passenger, 2 driver): on once the user turned them on; the account is
        // not followed (no WeChat here).
        backend.on("hitch.common.wechatNoticeStatus") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(wechatNotice(store, user, request.int("type") ?: 1).deepCopy())
        }
        backend.on("hitch.common.updateWechatNoticeStatus") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            wechatNotice(store, user, request.int("type") ?: 1).addProperty("activeStatus", request.int("activeStatus") == 1)
            Reply.ok(JsonObject())
        }
    }

    private fun wechatNotice(store: Store, user: Store.User, type: Int): JsonObject =
        store.table("hitch.wechatNotice/${user.guid}").getOrPut(type.toString()) {
            JsonObject().apply {
                addProperty("activeStatus", false)
                addProperty("followStatus", false)
                addProperty("miniProgramId", "")
                addProperty("redirectMiniProgramPath", "")
                addProperty("redirectUnBindH5Url", "")
                addProperty("userNewId", user.guid)
                addProperty("type", type)
            }
        }

    private fun registerProfiles(backend: Backend, store: Store) {
        backend.on("hitch.driver.bannedInfo") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(store.table("hitch.banned")[user.guid]?.deepCopy() ?: JsonObject().apply { addProperty("banned", false) })
        }

        backend.on("hitch.passenger.pageInfo") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(profile(user).apply { addProperty("followFlag", 0) })
        }

        backend.on("hitch.driver.pageInfo") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(profile(user).apply {
                addProperty("followFlag", 0)
                addProperty("role", 2)
                addProperty("showName", 1)
                addProperty("orderGuid", "")
            })
        }
    }

    // ---- common routes, open cities and the driver/passenger home's panels ----

    /** Adds an open city of the address search (a [hot] one is also offered on top). */
    fun addOpenCity(cityCode: String, cityName: String, hot: Boolean = false) {
        Backend.store.table("hitch.openCities")[cityCode] = JsonObject().apply {
            addProperty("cityCode", cityCode)
            addProperty("cityName", cityName)
            addProperty("cityFullName", cityName)
            addProperty("hot", hot)
        }
    }

    /**
     * Sets the answer of a home panel action that only reads (e.g. "hitch.driver.discover" with key "0" or "1" for
     * in-city or across-city, "hitch.driver.guideInfo", "hitch.market.driverAdvert", "taskcenter.container.load");
     * [key] "" is the answer for any request.
     */
    fun setPanel(action: String, data: JsonObject, key: String = "") {
        Backend.store.table("hitch.panel/$action")[key] = data
    }

    /** The user's routes of a role (1 passenger, 2 driver), as saved. */
    fun routes(user: Store.User, roleType: Int): List<JsonObject> =
        Backend.store.table("hitch.routes/${user.guid}").values.filter { (it.get("roleType")?.asInt ?: 2) == roleType }

    private fun registerRoutes(backend: Backend, store: Store) {
        backend.on("hitch.common.routeList") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val role = request.int("roleType") ?: 2
            Reply.ok(JsonArray().apply { routes(user, role).sortedBy { it.get("journeyId").asLong }.forEach { add(it.deepCopy()) } })
        }

        backend.on("hitch.common.routeAdd") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val role = request.int("roleType") ?: 2
            if (routes(user, role).size >= MAX_ROUTES) return@on Reply.fail(ROUTE_LIMIT, "最多添加${MAX_ROUTES}条常用路线")
            val id = store.nextId().toLong()
            store.table("hitch.routes/${user.guid}")[id.toString()] = route(request.body, id, role)
            Reply.ok(JsonObject())
        }

        backend.on("hitch.common.routeUpdate") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val id = request.string("journeyId")?.toLongOrNull() ?: 0L
            val table = store.table("hitch.routes/${user.guid}")
            val old = table[id.toString()] ?: return@on Reply.fail(ROUTE_MISSING, "路线不存在")
            table[id.toString()] = route(request.body, id, request.int("roleType") ?: old.get("roleType").asInt)
            Reply.ok(JsonObject())
        }

        backend.on("hitch.common.routeDelete") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val id = request.string("journeyId") ?: ""
            store.table("hitch.routes/${user.guid}").remove(id) ?: return@on Reply.fail(ROUTE_MISSING, "路线不存在")
            Reply.ok(JsonObject())
        }

        // The names a route may be given, of a role (1 passenger, 2 driver), as the store holds them ("hitch.routeLabels").
        backend.on("hitch.common.routeLabels") { request ->
            val role = request.int("roleType") ?: 1
            Reply.ok(JsonObject().apply {
                add("tagList", store.table("hitch.routeLabels")[role.toString()]?.get("tagList")?.deepCopy() ?: JsonArray())
            })
        }

        backend.on("hitch.common.openCityList") { _ ->
            val cities = store.table("hitch.openCities").values.sortedBy { it.get("cityCode").asString }
            Reply.ok(JsonObject().apply {
                add("cityList", JsonArray().apply { cities.forEach { add(city(it)) } })
                add("hotCityList", JsonArray().apply { cities.filter { it.get("hot").asBoolean }.forEach { add(city(it)) } })
            })
        }

        backend.on("hitch.common.timeConfig") { request ->
            panel(store, "hitch.common.timeConfig", request.string("startCityCode") ?: "")
        }
    }

    private fun route(body: JsonObject, id: Long, roleType: Int): JsonObject = JsonObject().apply {
        addProperty("journeyId", id)
        addProperty("roleType", roleType)
        listOf("startAddress", "endAddress", "startTime", "passengerCount", "tag", "tagNames", "arriveAlert", "alertWeekdays")
            .forEach { name -> body.get(name)?.takeIf { !it.isJsonNull }?.let { add(name, it.deepCopy()) } }
    }

    private fun city(stored: JsonObject) = stored.deepCopy().apply { remove("hot") }

    /** The stored answer of a panel action for [key] (or for any request), else an empty one. */
    private fun panel(store: Store, action: String, key: String): Reply {
        val table = store.table("hitch.panel/$action")
        return Reply.ok((table[key] ?: table[""])?.deepCopy() ?: JsonObject())
    }

    private fun registerHome(backend: Backend, store: Store) {
        backend.on("hitch.driver.discover") { request -> panel(store, request.action, request.string("crossCity") ?: "0") }
        backend.on("hitch.driver.orderProgressPageInfo") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            panel(store, request.action, "")
        }
        backend.on("hitch.driver.registerCheck") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            val stored = store.table("hitch.panel/hitch.driver.registerCheck")[""]
            Reply.ok(stored?.deepCopy() ?: JsonObject().apply {
                addProperty("canRegister", true)
                addProperty("needRealName", false)
            })
        }
        backend.on("hitch.driver.recordPaxCall") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject())
        }
        listOf("hitch.driver.guideInfo", "hitch.driver.lifeRefuelCard", "hitch.driver.recommendDestinations",
            "hitch.driver.homePageExperiment", "hitch.driver.checkRecommendPaxOrder", "hitch.driver.prePeer",
            "hitch.driver.routePlan", "hitch.passenger.bootExperiment", "hitch.passenger.publishConfig",
            "hitch.passenger.popInfo", "hitch.passenger.popInfoDetail", "hitch.passenger.homePageDefaultTab",
            "hitch.passenger.homePageScenePerception", "hitch.market.driverAdvert", "taskcenter.container.load"
        ).forEach { action -> backend.on(action) { request -> panel(store, request.action, "") } }
        // The passenger home's coupon market: the goods the store holds ("hitch.couponMarkets").
        backend.on("hitch.market.couponMarkets") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonArray().apply { store.table("hitch.couponMarkets").values.forEach { add(it.deepCopy()) } })
        }
        // The red packet of a tab ("hitch.redPackets" by tab), until the user has taken it.
        backend.on("hitch.market.redPacket") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val tab = request.int("tab") ?: 0
            val packet = store.table("hitch.redPackets")[tab.toString()]
                ?.takeIf { store.table("hitch.redPacketsTaken/${user.guid}")[it.get("activityCode")?.asString ?: ""] == null }
            Reply.ok(JsonObject().apply {
                if (packet != null) {
                    add("redPacket", packet.deepCopy().apply { remove("pageContent"); addProperty("type", tab) })
                    packet.get("pageContent")?.let { add("pageContent", it.deepCopy()) }
                }
            })
        }
        backend.on("hitch.market.takeRedPacket") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val code = request.string("activityCode") ?: ""
            val taken = store.table("hitch.redPacketsTaken/${user.guid}")
            when {
                store.table("hitch.redPackets").values.none { it.get("activityCode")?.asString == code } -> Reply.fail(PACKET_MISSING, "红包不存在")
                taken.putIfAbsent(code, JsonObject().apply { addProperty("mobile", request.string("mobile") ?: user.mobile) }) != null ->
                    Reply.fail(PACKET_TAKEN, "红包已领取")
                else -> Reply.ok(JsonObject())
            }
        }

        // The bubble over a start: the answer stored for the start's city (else the one for any city).
        backend.on("hitch.passenger.platformAwarenessBubble") { request ->
            panel(store, request.action, request.string("cityCode") ?: "")
        }

        // Bargains: the offers of drivers on a passenger's journey (table "hitch.bargains", one per offer).
        backend.on("hitch.driver.bargainJourneyList") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            panel(store, request.action, "")
        }
        backend.on("hitch.passenger.bargainJourneyList") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            panel(store, request.action, "")
        }
        listOf("hitch.passenger.exposeBargain", "hitch.passenger.acceptBargain", "hitch.passenger.rejectBargain").forEach { action ->
            backend.on(action) { request ->
                request.user() ?: return@on Reply.notLoggedIn()
                Reply.ok(JsonObject())
            }
        }

        backend.on("hitch.phone.verifyStatus") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(store.table("hitch.phoneVerified")[user.guid] != null)
        }
    }

    private fun autoShare(store: Store, user: Store.User): JsonObject =
        store.table("hitch.autoShare").getOrPut(user.guid) {
            JsonObject().apply {
                addProperty("crossStatus", 0)
                addProperty("crossStartTime", "00:00")
                addProperty("crossEndTime", "24:00")
                addProperty("innerStatus", 0)
                addProperty("innerStartTime", "21:00")
                addProperty("innerEndTime", "06:00")
            }
        }

    private fun profile(user: Store.User): JsonObject = JsonObject().apply {
        addProperty("userId", user.guid)
        addProperty("userName", "用户" + user.mobile.takeLast(4))
        addProperty("imgUrl", "")
    }

    private fun frequency(seconds: Int): JsonObject = JsonObject().apply {
        addProperty("collect", seconds)
        addProperty("upload", seconds)
    }

    private fun smsResult(imageStatus: Int, image: String?): JsonObject = JsonObject().apply {
        addProperty("imageStatus", imageStatus)
        if (image != null) addProperty("imageCaptcha", image)
    }

    /** A new 4-character picture code for the mobile: a PNG (base64) that shows it; the answer is kept. */
    private fun newCaptcha(store: Store, mobile: String): String {
        val letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val answer = (1..4).map { letters[random.nextInt(letters.length)] }.joinToString("")
        store.table("hitch.captchas")[mobile] = JsonObject().apply { addProperty("answer", answer) }
        val image = BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(0xF5, 0xF5, 0xF5)
        g.fillRect(0, 0, image.width, image.height)
        g.font = Font(Font.MONOSPACED, Font.BOLD, 26)
        answer.forEachIndexed { i, c ->
            g.color = Color(random.nextInt(120), random.nextInt(120), random.nextInt(160))
            g.drawString(c.toString(), 12 + i * 26, 32 + random.nextInt(6) - 3)
        }
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }
}
