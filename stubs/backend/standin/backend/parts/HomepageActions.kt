/*
 * Backend stand-in (see ../Backend.kt): the actions of the home tab — its module list, weather and config, the
 * pop-up queue, orders in progress, new-user coupons, tasks and welfare, local life, the goods feed, the pay-result
 * cross-sell, the deep-link re-activation report, the MagicCube card templates (GET <backend>/magiccube/<name>) and
 * the home search (its suggestion and result modules, built from the keyword).
 * The home page's content lives in the store as the server's configuration would (tables "homepage.*", filled with a
 * starting catalogue from the shipped data, ../../../data.json); answers are built from the request (city, sign-in, ids)
 * and those tables, and actions that change something (claim, accept, award, report) change them.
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

        // The card templates (GET /magiccube/<name>), from the templates table.
        for (name in store.table(TEMPLATES).keys) {
            backend.onPath("/magiccube/$name") { store.table(TEMPLATES)[name]?.let { Reply.ok(it) } ?: Reply.fail(404, "模板不存在") }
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
            val weather = store.table(WEATHER)[cityOf(request)] ?: return@on Reply.fail(3001, "暂无该城市的天气")
            Reply.ok(weather)
        }

        // The app's switches: the transit-code shortcut where a weather (a served city) exists, search words.
        backend.on("homepage.app.config") { request ->
            val served = store.table(WEATHER).containsKey(cityOf(request))
            Reply.ok(JsonObject().apply {
                add("displayBus", JsonObject().apply { addProperty("show", served) })
                add("homepageVer", JsonObject().apply { addProperty("newGrid", true) })
                add("searchModuleConfig", json("""{"display":true,"defaultWordList":[{"defaultWord":"顺风车"},{"defaultWord":"送货"}]}"""))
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
            val guid = request.string("taskGuid") ?: return@on Reply.fail(1, "缺少任务")
            val task = store.table(TASKS)[guid] ?: return@on Reply.fail(1, "任务不存在")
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
                ?: Reply.fail(3002, "当前城市暂无推荐")
        }
        backend.on("homepage.cross.spotLight") { request ->
            val code = request.string("activityCode")
            store.records("homepage.spotLights").firstOrNull { it.get("activityCode")?.asString == code }?.let { Reply.ok(it) }
                ?: Reply.fail(3003, "暂无活动")
        }
        backend.on("homepage.order.cross") { Reply.ok(JsonObject()) }

        // The partner authorization page of a third-party grid business, for the signed-in user.
        backend.on("user.third.auth.url") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val type = request.int("businessType") ?: return@on Reply.fail(1, "缺少业务类型")
            Reply.ok(JsonObject().apply {
                addProperty("authUrl", "https://m.app.example/thirdauth?businessType=$type&user=" + user.guid)
            })
        }

        // The home search, from the keyword the page sends (params.keyword): the businesses of the home grid and the
        // places of the address search (MiddleActions.TABLE_PLACES) whose text holds every word of it.
        // Suggestions while typing: the businesses (a tap searches the word) and the places, nearest first.
        SharedActions.onLegoModule("suggestion_module") { request ->
            val keyword = keywordOf(request) ?: return@onLegoModule null
            JsonObject().apply {
                add("items", JsonArray().apply {
                    businessesFor(keyword).forEach { grid ->
                        val name = grid.get("gridName").asString
                        add(suggestion("biz-" + grid.get("guid").asString, 5, name, keyword))
                    }
                    placesFor(request, keyword).take(8).forEach { (place, metres) ->
                        add(suggestion("poi-" + place.get("poiId").asString, 4, place.get("name").asString, keyword).apply {
                            addProperty("distanceLabel", metres?.let { distanceLabel(it) } ?: place.get("cityName")?.asString.orEmpty())
                            addProperty("formatAdddress", place.get("address")?.asString.orEmpty())
                            addProperty("shortAddr", place.get("name").asString)
                            addProperty("longAddr", place.get("address")?.asString.orEmpty())
                            addProperty("lat", place.get("lat")?.asString.orEmpty())
                            addProperty("lng", place.get("lng")?.asString.orEmpty())
                        })
                    }
                })
            }
        }
        // Results: the matching businesses (one row each, its button opens it; a page of pageSize from pageIndex, of
        // the businessLine asked for when one is), the matching places (the nearest with the others under "more"),
        // and, when nothing matches, the hot words of the search page to try instead.
        SharedActions.onLegoModule("search_result_single") { request ->
            val keyword = keywordOf(request) ?: return@onLegoModule null
            val params = request.obj("params") ?: JsonObject()
            val line = params.get("businessLine")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
            val found = businessesFor(keyword).filter { line.isEmpty() || it.get("businessType")?.asString == line }
            if (found.isEmpty()) return@onLegoModule null
            val pageIndex = maxOf(1, params.get("pageIndex")?.takeIf { !it.isJsonNull }?.asInt ?: 1)
            val pageSize = maxOf(1, params.get("pageSize")?.takeIf { !it.isJsonNull }?.asInt ?: 10)
            JsonObject().apply {
                addProperty("searchType", "single")
                addProperty("title", "业务")
                addProperty("businessLine", if (found.size == 1) found[0].get("businessType")?.asString.orEmpty() else "")
                add("items", JsonArray().apply {
                    found.drop((pageIndex - 1) * pageSize).take(pageSize).forEach { grid ->
                        add(JsonObject().apply {
                            addProperty("dslUrl", templateUrl("search_item"))
                            addProperty("title", grid.get("gridName").asString)
                            addProperty("subTitle", "搜索“$keyword”的业务")
                            addProperty("buttonText", "去使用")
                            addProperty("jumpUrl", grid.get("deepLink")?.asString.orEmpty())
                            addProperty("businessLine", grid.get("businessType")?.asString.orEmpty())
                        })
                    }
                })
            }
        }
        SharedActions.onLegoModule("search_result_poi") { request ->
            val keyword = keywordOf(request) ?: return@onLegoModule null
            val found = placesFor(request, keyword)
            val (first, firstMetres) = found.firstOrNull() ?: return@onLegoModule null
            JsonObject().apply {
                addProperty("searchType", "poi")
                addProperty("title", "地点")
                add("header", JsonObject().apply {
                    addProperty("dslUrl", templateUrl("search_poi_header"))
                    addProperty("poiName", first.get("name").asString)
                    addProperty("address", first.get("address")?.asString.orEmpty())
                    addProperty("formatAddress", first.get("cityName")?.asString.orEmpty() + first.get("address")?.asString.orEmpty())
                    addProperty("distance", firstMetres?.let { distanceLabel(it) } ?: "")
                    addProperty("moreText", "更多地点")
                    add("morePOIList", JsonArray().apply {
                        found.drop(1).forEach { (place, metres) ->
                            add(JsonObject().apply {
                                addProperty("poiName", place.get("name").asString)
                                addProperty("poiId", place.get("poiId")?.asString.orEmpty())
                                addProperty("distanceLabel", metres?.let { distanceLabel(it) } ?: "")
                                addProperty("formatAddress", place.get("address")?.asString.orEmpty())
                                listOf("lat", "lng", "cityCode", "adCode").forEach { k -> addProperty(k, place.get(k)?.asString.orEmpty()) }
                                addProperty("district", place.get("adName")?.asString.orEmpty())
                                addProperty("shortAddr", place.get("name").asString)
                                addProperty("longAddr", place.get("address")?.asString.orEmpty())
                            })
                        }
                    })
                })
                add("items", JsonArray())
            }
        }
        SharedActions.onLegoModule("search_result_no_recall") { request ->
            val keyword = keywordOf(request) ?: return@onLegoModule null
            if (businessesFor(keyword).isNotEmpty() || placesFor(request, keyword).isNotEmpty()) return@onLegoModule null
            JsonObject().apply {
                addProperty("dslUrl", templateUrl("search_hot_words"))
                val hot = store.table(SharedActions.LEGO_PAGES)["PLATFORM_SEARCH_SUGGESTION"]?.getAsJsonArray("modules")
                    ?.map { it.asJsonObject }?.firstOrNull { it.get("moduleKey")?.asString == "search_hot_word" }
                    ?.getAsJsonObject("moduleData")?.getAsJsonArray("hotWordList")
                add("hotWordList", hot?.deepCopy() ?: JsonArray())
            }
        }

        // Pickup spots near the asked point (within its radius, nearest first), the AOI the point lies in and the other
        // AOIs around it.
        backend.on("map.lbs.smartRecommend") { request ->
            val lat = request.string("lat")?.toDoubleOrNull() ?: return@on Reply.fail(1, "缺少位置信息")
            val lng = request.string("lng")?.toDoubleOrNull() ?: return@on Reply.fail(1, "缺少位置信息")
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

    /** The keyword of a search page's compose request (params.keyword), null when blank. */
    private fun keywordOf(request: ActionRequest): String? =
        request.obj("params")?.get("keyword")?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.takeIf { it.isNotEmpty() }

    /** The businesses of the home grid whose name holds [keyword]. */
    private fun businessesFor(keyword: String): List<JsonObject> =
        Backend.store.table(MODULES)["homepage_keyposition"]?.get("moduleData")?.takeIf { it.isJsonObject }?.asJsonObject
            ?.getAsJsonArray("gridList")?.map { it.asJsonObject }
            ?.filter { it.get("gridName")?.asString?.contains(keyword, ignoreCase = true) == true } ?: emptyList()

    /** The places whose name and address hold every word of [keyword], with their distance from the request's position (nearest first; unknown: null). */
    private fun placesFor(request: ActionRequest, keyword: String): List<Pair<JsonObject, Double?>> {
        val words = keyword.split(Regex("\\s+"))
        val lat = request.string("lat")?.toDoubleOrNull()?.takeIf { it != 0.0 }
        val lng = request.string("lng")?.toDoubleOrNull()?.takeIf { it != 0.0 }
        return Backend.store.records(MiddleActions.TABLE_PLACES).filter { place ->
            val text = (place.get("name")?.asString ?: "") + " " + (place.get("address")?.asString ?: "")
            words.all { text.contains(it, ignoreCase = true) }
        }.map { place ->
            val pLat = place.get("lat")?.asString?.toDoubleOrNull()
            val pLng = place.get("lng")?.asString?.toDoubleOrNull()
            place to if (lat != null && lng != null && pLat != null && pLng != null) metres(lat, lng, pLat, pLng) else null
        }.sortedBy { it.second ?: Double.MAX_VALUE }
    }

    private fun distanceLabel(metres: Double): String =
        if (metres < 1000) "距你${metres.toInt()}m" else String.format(java.util.Locale.US, "距你%.1fkm", metres / 1000)

    /** A suggestion row of [hitType] for [phrase], the characters of [keyword] in it highlighted. */
    private fun suggestion(id: String, hitType: Int, phrase: String, keyword: String): JsonObject = JsonObject().apply {
        addProperty("suggestionId", id)
        addProperty("hitType", hitType)
        addProperty("phrase", phrase)
        addProperty("phraseShow", phrase)
        add("highLightIndex", JsonArray().apply {
            val at = phrase.indexOf(keyword, ignoreCase = true)
            if (at >= 0) for (i in at until at + keyword.length) add(i)
        })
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
