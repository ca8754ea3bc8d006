/*
 * Backend stand-in (see ../Backend.kt): the actions of the home tab — its module list, weather and config, the
 * pop-up queue, orders in progress, new-user coupons, tasks and welfare, local life, the goods feed, the pay-result
 * cross-sell, the deep-link re-activation report, and the MagicCube card templates (GET <backend>/magiccube/<name>).
 * The home page's content lives in the store as the server's configuration would (tables "homepage.*", filled with a
 * starting catalogue when the part registers); answers are built from the request (city, sign-in, ids) and those
 * tables, and actions that change something (claim, accept, award, report) change them.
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

object HomepageActions : ActionSet {

    /** Code of a claim of something already claimed or gone. */
    const val ALREADY_DONE = 2001

    const val MODULES = "homepage.modules"
    const val WEATHER = "homepage.weather"
    const val POPUPS = "homepage.popups"
    const val COUPONS = "homepage.coupons"
    const val TASKS = "homepage.tasks"
    const val WELFARE = "homepage.welfare"
    const val GOODS = "homepage.goods"
    const val ORDERS = "homepage.orders"
    const val REPORTS = "homepage.reports"
    const val TEMPLATES = "homepage.templates"
    const val SPOTS = "homepage.pickupSpots"
    const val AOIS = "homepage.aois"

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    private fun Store.records(table: String): List<JsonObject> = synchronized(table(table)) { table(table).values.toList() }

    /** Puts the starting catalogue in an empty store (a test may replace any of it). */
    fun seed(store: Store) {
        val modules = store.table(MODULES)
        if (modules.isNotEmpty()) return
        fun module(key: String, name: String, data: JsonElement?, needCache: Boolean = true) {
            modules[key] = JsonObject().apply {
                addProperty("moduleKey", key)
                addProperty("moduleName", name)
                addProperty("needCache", needCache)
                if (data != null) add("moduleData", data)
            }
        }
        module("homepage_keyposition", "宫格模块", json(
            """{"gridDataSource":1,"gridList":[
              {"guid":"g1","gridName":"顺风车","businessType":"2","mainBusiness":1,"mainViewStyle":true,"configType":1,"deepLink":"cytavel://cytavel.com/hitch/main"},
              {"guid":"g2","gridName":"送货","businessType":"5","mainBusiness":1,"mainViewStyle":true,"configType":1,"deepLink":"cytavel://cytavel.com/freight/main"},
              {"guid":"g3","gridName":"打车","businessType":"6","mainBusiness":0,"configType":1,"deepLink":"cytavel://cytavel.com/express/main"},
              {"guid":"g4","gridName":"火车票","businessType":"7","mainBusiness":0,"configType":1,"deepLink":"https://m.app.example/train"},
              {"guid":"g5","gridName":"酒店","businessType":"8","mainBusiness":0,"configType":1,"deepLink":"https://m.app.example/hotel"}]}"""))
        module("homepage_remind", "提醒模块", null, needCache = false)
        module("homepage_order", "进行中订单", null, needCache = false)
        module("homepage_newBloodCoupon", "新人券", null, needCache = false)
        module("homepage_bounty", "任务中心", null, needCache = false)
        module("homepage_welfare", "福利模块", null)
        module("homepage_local_life", "本地生活", null)
        module("goods_flow_android", "商品流", json("""{"senseKey":"home_waterfall"}"""), needCache = false)

        val weather = store.table(WEATHER)
        weather["0571"] = json("""{"weather":"晴","temperature":"23","weatherType":1,"cityName":"杭州"}""")
        weather["021"] = json("""{"weather":"多云","temperature":"20","weatherType":2,"cityName":"上海"}""")

        store.table(COUPONS).apply {
            put("c1", json("""{"prizeCode":"c1","prizeName":"顺风车新人券","businessTypeDesc":"顺风车","businessCode":"hitch","worth":"10","status":"1","couponDTO":{"couponThreshold":30},"effectiveStartDate":"2024-01-01","effectiveEndDate":"2030-12-31","url":"https://m.app.example/coupon/c1"}"""))
            put("c2", json("""{"prizeCode":"c2","prizeName":"送货立减券","businessTypeDesc":"送货","businessCode":"freight","worth":"5","status":"1","couponDTO":{"couponThreshold":0},"effectiveStartDate":"2024-01-01","effectiveEndDate":"2030-12-31","url":"https://m.app.example/coupon/c2"}"""))
        }
        store.table(TASKS).apply {
            put("t1", json("""{"taskGuid":"t1","taskGroupCode":"daily","taskCode":"ride","taskName":"完成一次出行","guideAwardDesc":"奖励5赏金","taskStatus":"INIT","totalProgress":"1","currentProgress":"0","offerWorth":"5赏金","btnLink":{"app":"cytavel://cytavel.com/hitch/main"}}"""))
            put("t2", json("""{"taskGuid":"t2","taskGroupCode":"daily","taskCode":"share","taskName":"分享给好友","guideAwardDesc":"奖励2赏金","taskStatus":"FINISHED","totalProgress":"1","currentProgress":"1","offerWorth":"2赏金"}"""))
        }
        store.table(WELFARE).apply {
            put("w1", json("""{"contentType":1,"title":"每日签到","buttonText":"签到","buttonLink":"https://m.app.example/sign"}"""))
            put("w2", json("""{"contentType":4,"title":"骑行券","amount":"¥3","amountDesc":"无门槛","buttonText":"领取","buttonLink":"https://m.app.example/coupon"}"""))
            put("w3", json("""{"contentType":3,"title":"保温杯","amount":"200积分","buttonText":"兑换","buttonLink":"https://m.app.example/exchange"}"""))
        }
        store.table(GOODS).apply {
            for (i in 1..30) put("sku$i", json("""{"skuId":"sku$i","itemId":"item$i","itemName":"好物 $i","salePrice":${10 + i}.0,"originalPrice":${20 + i}.0,"finalPrice":${10 + i}.0,"traceId":"tr$i"}"""))
        }
        store.table(SPOTS).apply {
            put("s1", json("""{"id":"s1","name":"东站北广场","lat":30.2905,"lon":120.2130,"adCode":"330104"}"""))
            put("s2", json("""{"id":"s2","name":"东站南出口","lat":30.2880,"lon":120.2125,"adCode":"330104"}"""))
            put("s3", json("""{"id":"s3","name":"湖滨路口","lat":30.2590,"lon":120.1640,"adCode":"330102"}"""))
        }
        store.table(AOIS).apply {
            put("a1", json("""{"id":"a1","name":"火车东站","shape":"120.2110,30.2870;120.2150,30.2870;120.2150,30.2920;120.2110,30.2920",
              "storeyRecommendPoints":[{"recommendPoints":[{"name":"东站北广场","lat":30.2905,"lon":120.2130,"distance":0}]}]}"""))
        }
        store.table(SharedActions.LEGO_PAGES)["PLATFORM_SEARCH_SUGGESTION"] = json(
            """{"modules":[{"moduleKey":"search_hot_word","moduleName":"热搜","moduleData":{"hotWordList":[
              {"hotWord":"顺风车","guid":"h1"},{"hotWord":"送货","guid":"h2"},{"hotWord":"火车票","guid":"h3"}]}}]}""")
        store.table(TEMPLATES).apply {
            put("order_card", json(
                """{"version":2,"layout":{"type":"view","style":{"padding":"24rpx","backgroundColor":"#FFFFFF","borderRadius":"16rpx"},"children":[
                  {"type":"text","text":"${'$'}{title}","style":{"fontSize":"30rpx","fontWeight":"bold","color":"#242729"}},
                  {"type":"text","text":"${'$'}{statusText}","style":{"fontSize":"26rpx","color":"#879099"}},
                  {"type":"text","id":"detail","text":"查看订单","click":"${'$'}{jumpUrl}","style":{"fontSize":"26rpx","color":"#008BFF"}}]}}"""))
            put("bottom_message", json(
                """{"version":2,"layout":{"type":"view","style":{"flexDirection":"row","padding":"24rpx","backgroundColor":"#FFFFFF"},"children":[
                  {"type":"text","text":"${'$'}{mainTitle}","style":{"weight":"1","fontSize":"28rpx"}},
                  {"type":"text","text":"${'$'}{jumpText}","click":"${'$'}{jumpUrl}","style":{"color":"#008BFF"}}]}}"""))
            put("pay_cross", json(
                """{"version":2,"logic":"function title(w){ return '领取' + w + '元券'; }","layout":{"type":"view","style":{"padding":"24rpx"},"children":[
                  {"type":"text","text":"{{ title('${'$'}{worth}') }}","style":{"fontSize":"30rpx"}},
                  {"type":"text","text":"立即领取","click":"${'$'}{receiveUrl}","style":{"color":"#FF4848"}}]}}"""))
        }
    }

    /**
     * The orders block of a user: the unpaid order (status "unpaid") and the business types of the orders in progress
     * (status "going").
     */
    private fun ordersOf(userGuid: String): JsonObject {
        val mine = Backend.store.records(ORDERS).filter { it.get("userGuid")?.asString == userGuid }
        return JsonObject().apply {
            mine.firstOrNull { it.get("status")?.asString == "unpaid" }?.let { o ->
                addProperty("orderId", o.get("orderId")?.asString)
                add("waitpayOrder", JsonObject().apply {
                    addProperty("title", o.get("title")?.asString)
                    addProperty("subTitle", o.get("subTitle")?.asString)
                    addProperty("totalAmount", o.get("totalAmount")?.asString)
                    addProperty("deepLink", o.get("jumpUrl")?.asString)
                })
            }
            val going = mine.filter { it.get("status")?.asString == "going" }.mapNotNull { it.get("businessType")?.asInt }.distinct()
            if (going.isNotEmpty()) add("goingOrder", JsonObject().apply { add("businessTypes", JsonArray().apply { going.forEach { add(it) } }) })
        }
    }

    private fun templateUrl(name: String) = Backend.url() + "/magiccube/" + name

    private fun cityOf(request: ActionRequest): String =
        request.string("cityCode")?.takeIf { it.isNotBlank() } ?: request.user()?.cityCode ?: ""

    override fun register(backend: Backend) {
        val store = backend.store
        seed(store)

        // The card templates (GET /magiccube/<name>), from the templates table.
        for (name in store.table(TEMPLATES).keys) {
            backend.onPath("/magiccube/$name") { store.table(TEMPLATES)[name]?.let { Reply.ok(it) } ?: Reply.fail(404, "no template") }
        }

        // The home page's modules: the configured list; orders only for a signed-in user; the city goes into each
        // module's data so cards load for it.
        backend.on("homepage.module.data") { request ->
            val signedIn = request.user() != null
            val city = cityOf(request)
            val list = JsonArray()
            store.records(MODULES).forEach { module ->
                val key = module.get("moduleKey").asString
                if (key == "homepage_order" && !signedIn) return@forEach
                val copy = module.deepCopy()
                // a reminder is only one that is configured: without one the module carries no data (no empty reminder)
                if (key == "homepage_remind" && !copy.has("moduleData")) {
                    list.add(copy)
                    return@forEach
                }
                if (!copy.has("moduleData") || copy.get("moduleData").isJsonNull) copy.add("moduleData", JsonObject())
                if (key == "homepage_order") copy.add("moduleData", ordersOf(request.user()!!.guid))
                copy.get("moduleData").takeIf { it.isJsonObject }?.asJsonObject?.addProperty("cityCode", city)
                list.add(copy)
            }
            Reply.ok(JsonObject().apply { add("moduleList", list) })
        }

        // Weather of the asked city.
        backend.on("user.homepage.getWeather") { request ->
            val weather = store.table(WEATHER)[cityOf(request)] ?: return@on Reply.fail(3001, "no weather for city")
            Reply.ok(weather)
        }

        // The app's switches: the transit-code shortcut where a weather (a served city) exists, search words.
        backend.on("homepage.app.config") { request ->
            val served = store.table(WEATHER).containsKey(cityOf(request))
            Reply.ok(JsonObject().apply {
                add("displayBus", JsonObject().apply { addProperty("show", served) })
                add("homepageVer", JsonObject().apply { addProperty("newGrid", true) })
                add("searchModuleConfig", json("""{"display":true,"defaultWordList":[{"word":"顺风车"},{"word":"送货"}]}"""))
                add("popupWindowGrayConfig", JsonObject().apply { addProperty("aggregationPopupWindow", false) })
                add("grayMode", JsonObject().apply { addProperty("turnGray", false) })
            })
        }

        // Bottom tab info and the first-tab jump: nothing configured beyond the defaults.
        backend.on("app.bottom.aggregation.tab.info") { Reply.ok(JsonObject().apply { add("tabInfoList", JsonArray()) }) }
        backend.on("homepage.init.action") { request ->
            Reply.ok(JsonObject().apply { addProperty("doesJump", false); addProperty("link", request.string("channel") ?: "") })
        }

        // The pop-ups of the scenes asked for; a pop-up marked "once" is given once per device.
        backend.on("homepage.startup.popupWindow") { request ->
            val scenes = request.body.getAsJsonArray("sceneKeys")?.map { it.asString }?.toSet() ?: emptySet()
            val device = request.string("androidid") ?: request.string("imei") ?: ""
            val seen = store.table("homepage.popupsShown")
            val list = JsonArray()
            store.records(POPUPS).forEach { popup ->
                val name = popup.get("name")?.asString ?: return@forEach
                if (name !in scenes) return@forEach
                val shownKey = "$device/$name/" + (popup.get("id")?.asString ?: "")
                if (popup.get("once")?.asBoolean == true && seen.containsKey(shownKey)) return@forEach
                seen[shownKey] = JsonObject()
                list.add(JsonObject().apply { addProperty("name", name); add("data", popup.get("data")) })
            }
            Reply.ok(list)
        }

        // Orders in progress of the signed-in user, each drawn by the order card template.
        backend.on("platform.ongoing.order") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val orders = JsonArray()
            store.records(ORDERS).filter { it.get("userGuid")?.asString == user.guid }.forEach { order ->
                orders.add(order.deepCopy().apply { addProperty("styleUrl", templateUrl("order_card")) })
            }
            Reply.ok(JsonObject().apply {
                addProperty("scene", 0)
                if (orders.size() > 0) add("showOrder", orders[0])
                add("orderList", orders)
            })
        }

        // New-user coupons: the catalogue with this user's claim state.
        fun couponsFor(request: ActionRequest): JsonArray {
            val who = request.user()?.guid ?: ""
            val claimed = store.table("homepage.couponClaims")
            return JsonArray().apply {
                store.records(COUPONS).forEach { coupon ->
                    add(coupon.deepCopy().apply {
                        if (claimed.containsKey(who + "/" + coupon.get("prizeCode").asString)) addProperty("status", "2")
                    })
                }
            }
        }
        backend.on("homepage.newBlood.couponList") { request ->
            Reply.ok(JsonObject().apply {
                add("propertyList", couponsFor(request))
                addProperty("activityCode", "newblood")
                addProperty("targetUrl", "https://m.app.example/coupons")
            })
        }
        // The older list shape: receiveStatus "1" unclaimed, "0" claimed; claims go through the activity dispatcher.
        backend.on("homepage.newblood.coupon") { request ->
            Reply.ok(JsonObject().apply {
                addProperty("activityCode", "newblood")
                addProperty("methodName", "receivePrize")
                addProperty("componentKey", "newblood_coupon")
                add("couponList", JsonArray().apply {
                    couponsFor(request).forEach { c ->
                        val o = c.asJsonObject
                        add(JsonObject().apply {
                            addProperty("mainTitle", o.get("prizeName").asString)
                            addProperty("subtitle", o.get("businessTypeDesc").asString)
                            addProperty("worth", o.get("worth").asString)
                            addProperty("prizeCode", o.get("prizeCode").asString)
                            addProperty("prizeName", o.get("prizeName").asString)
                            addProperty("url", o.get("url").asString)
                            addProperty("receiveStatus", if (o.get("status").asString == "2") "0" else "1")
                        })
                    }
                })
            })
        }

        // Claiming one coupon, or all the user has not claimed.
        fun claim(request: ActionRequest, codes: List<String>): Reply {
            val user = request.user() ?: return Reply.notLoggedIn()
            val claimed = store.table("homepage.couponClaims")
            val done = codes.filter { store.table(COUPONS).containsKey(it) && claimed.putIfAbsent(user.guid + "/" + it, JsonObject()) == null }
            if (done.isEmpty()) return Reply.fail(ALREADY_DONE, "已领取")
            return Reply.ok(JsonObject().apply {
                add("prizeList", JsonArray().apply { done.forEach { code -> add(store.table(COUPONS)[code]) } })
            })
        }
        backend.on("moon.prize.receive") { request ->
            val code = request.string("prizeCode") ?: request.obj("param")?.get("prizeCode")?.asString
            claim(request, listOfNotNull(code))
        }
        backend.on("homepage.activity.prize.award") { request -> claim(request, store.table(COUPONS).keys.toList()) }
        backend.on("cross.prize.award") { request -> claim(request, listOfNotNull(request.string("prizeCode"))) }

        // Claiming through the activity dispatcher: param is the JSON text {"activityCode","componentKey","prizeCode"}.
        SharedActions.onDispatcherMethod("receivePrize") { request ->
            val param = request.string("param")?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
            claim(request, listOfNotNull(param?.get("prizeCode")?.asString))
        }

        // Hippo life: coupons and goods of the catalogue, as the module shows them.
        backend.on("homepage.hippo.data") { request ->
            val items = JsonArray()
            store.records(COUPONS).take(1).forEachIndexed { i, c ->
                items.add(JsonObject().apply {
                    addProperty("elementType", 1); addProperty("index", i); addProperty("elementId", c.get("prizeCode").asString)
                    addProperty("elementName", c.get("prizeName").asString); addProperty("elementPrice", c.get("worth").asString)
                    addProperty("elementURL", c.get("url").asString)
                })
            }
            store.records(GOODS).take(3).forEachIndexed { i, g ->
                items.add(JsonObject().apply {
                    addProperty("elementType", 2); addProperty("index", i + 1); addProperty("elementId", g.get("skuId").asString)
                    addProperty("elementName", g.get("itemName").asString); addProperty("elementPrice", g.get("salePrice").asString)
                    addProperty("elementURL", "https://m.app.example/goods/" + g.get("skuId").asString)
                })
            }
            Reply.ok(JsonObject().apply {
                addProperty("hippoSubTitle", "城市 " + cityOf(request))
                add("appHomeInfoList", items)
            })
        }

        // Tasks: the list with this user's progress; accepting starts a task, receiving its award ends it.
        fun taskState(user: String, task: JsonObject): JsonObject {
            val state = store.table("homepage.taskState")[user + "/" + task.get("taskGuid").asString]
            return task.deepCopy().apply { state?.entrySet()?.forEach { (k, v) -> add(k, v) } }
        }

        // The new-user ride tasks: the task catalogue with this user's progress.
        backend.on("homepage.newblood.task") { request ->
            val who = request.user()?.guid ?: ""
            Reply.ok(JsonObject().apply {
                add("taskList", JsonArray().apply {
                    store.records(TASKS).forEach { t ->
                        val state = taskState(who, t)
                        add(JsonObject().apply {
                            addProperty("taskGuid", t.get("taskGuid").asString); addProperty("title", t.get("taskName").asString)
                            addProperty("guideAwardDesc", t.get("guideAwardDesc")?.asString); addProperty("status", state.get("taskStatus").asString)
                            addProperty("buttonLink", "https://m.app.example/task/" + t.get("taskGuid").asString)
                        })
                    }
                })
            })
        }
        backend.on("homepage.bounty.module") { request ->
            val who = request.user()?.guid ?: ""
            Reply.ok(JsonObject().apply {
                add("task", JsonObject().apply {
                    add("taskList", JsonArray().apply { store.records(TASKS).forEach { add(taskState(who, it)) } })
                })
            })
        }
        backend.on("homepage.mars.task.showTaskList") { request ->
            val who = request.user()?.guid ?: ""
            Reply.ok(JsonObject().apply { add("taskList", JsonArray().apply { store.records(TASKS).forEach { add(taskState(who, it)) } }) })
        }
        backend.on("homepage.mars.task.acceptTaskList") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val accepted = JsonArray()
            request.body.getAsJsonArray("taskList")?.forEach { item ->
                val code = item.asJsonObject.get("taskCode")?.asString
                val task = store.records(TASKS).firstOrNull { it.get("taskCode")?.asString == code } ?: return@forEach
                store.table("homepage.taskState")[user.guid + "/" + task.get("taskGuid").asString] =
                    JsonObject().apply { addProperty("taskStatus", "RUNNING"); addProperty("btnName", "去完成") }
                accepted.add(taskState(user.guid, task))
            }
            Reply.ok(JsonObject().apply { add("taskList", accepted) })
        }
        backend.on("homepage.mars.offer.receiveAward") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val guid = request.string("taskGuid") ?: return@on Reply.fail(1, "taskGuid missing")
            val task = store.table(TASKS)[guid] ?: return@on Reply.fail(1, "no such task")
            if (taskState(user.guid, task).get("taskStatus").asString != "FINISHED") return@on Reply.fail(ALREADY_DONE, "不可领取")
            store.table("homepage.taskState")[user.guid + "/" + guid] = JsonObject().apply { addProperty("taskStatus", "RECEIVED") }
            Reply.ok(null)
        }

        // Welfare cells, the city's.
        backend.on("homepage.welfare.module") { request ->
            Reply.ok(JsonObject().apply {
                addProperty("title", "福利中心")
                addProperty("linkText", "更多")
                addProperty("link", "https://m.app.example/welfare?city=" + cityOf(request))
                add("contents", JsonArray().apply { store.records(WELFARE).forEach { add(it) } })
            })
        }

        // Local life: the first goods of the catalogue.
        backend.on("homepage.local.life.grid.goods.module") { request ->
            val goods = store.records(GOODS).take(3).mapIndexed { i, g ->
                JsonObject().apply {
                    addProperty("goodsName", g.get("itemName").asString)
                    addProperty("goodsSalePrice", g.get("salePrice").asDouble)
                    addProperty("skuId", g.get("skuId").asString)
                    addProperty("goodsJumpUrl", "https://m.app.example/goods/" + g.get("skuId").asString)
                    addProperty("index", i)
                }
            }
            Reply.ok(JsonObject().apply {
                addProperty("title", "本地生活")
                addProperty("subTitle", "城市 " + cityOf(request))
                add("appHomeGoodsList", JsonArray().apply { goods.forEach { add(it) } })
            })
        }

        // A page of the goods feed.
        backend.on("homepage.goods.module") { request ->
            val page = (request.int("pageNo") ?: 1).coerceAtLeast(1)
            val size = (request.int("pageSize") ?: 20).coerceIn(1, 50)
            val all = store.records(GOODS)
            val slice = all.drop((page - 1) * size).take(size)
            Reply.ok(JsonObject().apply {
                add("list", JsonArray().apply { slice.forEach { add(it) } })
                addProperty("hasMore", page * size < all.size)
            })
        }

        // The pay-result cross-sell block: a coupon the payer has not claimed, drawn by the pay_cross template.
        backend.on("common.business.newModule") { request ->
            val who = request.user()?.guid ?: ""
            val claimed = store.table("homepage.couponClaims")
            val coupon = store.records(COUPONS).firstOrNull { !claimed.containsKey(who + "/" + it.get("prizeCode").asString) }
                ?: return@on Reply.ok(JsonObject().apply { add("moduleList", JsonArray()) })
            Reply.ok(JsonObject().apply {
                add("moduleList", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("moduleKey", "pay_success_cross")
                        addProperty("dslUrl", templateUrl("pay_cross"))
                        add("moduleData", JsonObject().apply {
                            addProperty("worth", coupon.get("worth").asString)
                            addProperty("prizeCode", coupon.get("prizeCode").asString)
                            addProperty("receiveUrl", "app://receive/coupon?prizeCode=" + coupon.get("prizeCode").asString)
                        })
                    })
                })
            })
        }

        // Reports the app sends: kept so they can be read back.
        for (action in listOf("platform.revitalize.report", "platform.device.auth", "homepage.attribution.click")) {
            backend.on(action) { request ->
                store.table(REPORTS)[store.nextId("report-")] = request.body.deepCopy().apply { addProperty("action", action) }
                Reply.ok(null)
            }
        }

        // Grid corner marks and the scan / order cross-sell: only what the store holds.
        backend.on("homepage.grid.cornerMark") { Reply.ok(JsonArray().apply { store.records("homepage.cornerMarks").forEach { add(it) } }) }
        backend.on("homePage.scan.cross") { request ->
            store.records("homepage.scanCross").firstOrNull()?.let { Reply.ok(it.deepCopy().apply { addProperty("styleUrl", templateUrl("bottom_message")) }) }
                ?: Reply.fail(3002, "no cross for " + (request.string("cityCode") ?: ""))
        }
        backend.on("homepage.cross.spotLight") { request ->
            val code = request.string("activityCode")
            store.records("homepage.spotLights").firstOrNull { it.get("activityCode")?.asString == code }?.let { Reply.ok(it) }
                ?: Reply.fail(3003, "no spotlight")
        }
        backend.on("homepage.order.cross") { Reply.ok(JsonObject()) }

        // The partner authorization page of a third-party grid business, for the signed-in user.
        backend.on("user.third.auth.url") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val type = request.int("businessType") ?: return@on Reply.fail(1, "businessType missing")
            Reply.ok(JsonObject().apply {
                addProperty("authUrl", "https://m.app.example/thirdauth?businessType=$type&user=" + user.guid)
            })
        }

        // Pickup spots near the asked point (within its radius, nearest first), the AOI the point lies in and the other
        // AOIs around it.
        backend.on("map.lbs.smartRecommend") { request ->
            val lat = request.string("lat")?.toDoubleOrNull() ?: return@on Reply.fail(1, "lat missing")
            val lng = request.string("lng")?.toDoubleOrNull() ?: return@on Reply.fail(1, "lng missing")
            val radius = request.string("radius")?.toDoubleOrNull() ?: 500.0
            val near = store.records(SPOTS)
                .map { it to metres(lat, lng, it.get("lat").asDouble, it.get("lon").asDouble) }
                .filter { it.second <= radius }.sortedBy { it.second }
            val aois = store.records(AOIS)
            val inside = aois.firstOrNull { contains(it.get("shape").asString, lat, lng) }
            Reply.ok(JsonObject().apply {
                addProperty("adCode", near.firstOrNull()?.first?.get("adCode")?.asString ?: "")
                add("recommendPoints", JsonArray().apply {
                    near.forEach { (spot, d) -> add(spot.deepCopy().apply { addProperty("distance", d) }) }
                })
                if (inside != null) add("aoiInfo", inside)
                add("otherAoiInfos", JsonArray().apply { aois.filter { it !== inside }.forEach { add(it) } })
            })
        }
    }

    private fun metres(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2).let { it * it }
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    /** Whether the point lies inside a "lon,lat;lon,lat;..." outline. */
    private fun contains(shape: String, lat: Double, lon: Double): Boolean {
        val pts = shape.split(';').mapNotNull { p -> p.split(',').takeIf { it.size >= 2 }?.let { it[1].toDouble() to it[0].toDouble() } }
        var inside = false
        var j = pts.size - 1
        for (i in pts.indices) {
            val (ai, oi) = pts[i]
            val (aj, oj) = pts[j]
            if ((ai > lat) != (aj > lat) && lon < (oj - oi) * (lat - ai) / (aj - ai) + oi) inside = !inside
            j = i
        }
        return inside
    }
}
