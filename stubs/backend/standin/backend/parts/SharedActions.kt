/*
 * Backend stand-in (see ../Backend.kt): the actions of the shared libraries — the config center (POST
 * <config gateway>/config/fetch), the A/B experiment server, the app-update check and the Lego page composer;
 * the order list (its tabs, each business's orders, an order's state, the new-style list), what the user owes
 * (the unpaid-order payment page), page notices and the file store.
 * Their content lives in the store as the servers' configuration would (tables "shared.*"): config items per
 * namespace, the group of each experiment, the scanned codes the server knows and the scanning page's banner, the newest app version, the modules of each Lego page, the order
 * list's tabs and notices, and each user's orders ("shared.orders/<user guid>"). The tables start empty (no
 * settings, default groups, no newer version, default tabs, no orders; the Lego pages hold what the shipped data
 * gives them); a test fills what it needs. The order list also lists the orders the user made through the other parts
 * (carpool, parcel, freight), read from those parts' tables when asked ([madeOrders]). What the user owes (the order list's arrears notice) is the sum of their unpaid orders ([owed]).
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import standin.backend.ActionHandler
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store

object SharedActions : ActionSet {

    /** namespace -> {"items":[{"key","value","conditions":[...]}]} */
    const val CONFIG = "shared.config"
    /** experimentId -> {"groupId","params":{...}} */
    const val EXPERIMENTS = "shared.experiments"
    /** "latest" -> the newest version: {"appVersion","url","size","desc","updateType","needRemind"} */
    const val VERSIONS = "shared.versions"
    /** pageCode -> {"modules":[{"moduleKey","moduleName","needCache","moduleData","dslUrl"}]} */
    const val LEGO_PAGES = "shared.legoPages"

    /** "page" -> {"tabs":[{"name","type"}],"showHelp","helpUrl","showInvoice","invoiceUrl"}; unset: [DEFAULT_TABS] */
    const val ORDER_TABS = "shared.orderTabs"
    /** bizType -> the order list notice of that business {"text","textColor","bgColor","icon"} */
    const val ORDER_TIPS = "shared.orderTips"
    /** per user ("shared.orders/<guid>"): orderId -> the order, shaped as the app's MyOrderEntity */
    const val ORDERS = "shared.orders/"
    /** per user ("shared.unpaid/<guid>"): guid -> an unpaid order (the app's UnpaidOrder: guid, amount, businessType, ...) */
    const val UNPAID = "shared.unpaid/"
    /** pageId -> the page's notice {"id","text","linkUrl"} */
    const val ANNOUNCEMENTS = "shared.announcements"
    /** uploaded files: id -> {"url","size"} */
    const val FILES = "shared.files"
    /** scanned codes the server knows: code -> {"available","realValue"} (unknown codes are not available) */
    const val SCAN_CODES = "shared.scanCodes"
    /** "top" -> the scanning page's banner {"picUrl","jumpUrl","crossBizType"} (none when unset or closed) */
    const val SCAN_PUBLICITY = "shared.scanPublicity"

    /** The Lego modules whose data a part builds from the compose request (moduleKey -> builder), filled by the parts. */
    private val legoModules = java.util.concurrent.ConcurrentHashMap<String, (ActionRequest) -> JsonElement?>()

    /** [builder] makes the data of the Lego module [moduleKey] from the compose request (null: the module is left out). */
    fun onLegoModule(moduleKey: String, builder: (ActionRequest) -> JsonElement?) {
        legoModules[moduleKey] = builder
    }

    /** The activity dispatcher's methods (request "methodName" -> the part's handler), filled by the parts. */
    private val dispatcherMethods = java.util.concurrent.ConcurrentHashMap<String, ActionHandler>()

    /** [handler] answers the activity dispatcher's calls of [methodName] ("activity.dispatcher.distribute"). */
    fun onDispatcherMethod(methodName: String, handler: ActionHandler) {
        dispatcherMethods[methodName] = handler
    }

    /** The business codes the new-style list shows. */
    val NEW_ORDER_TYPES = setOf(2, 15, 16)

    /** The tabs when the table names none. */
    val DEFAULT_TABS = listOf(1 to "顺风车", 21 to "寄件", 3 to "货运", 4 to "打车", 2 to "单车", 15 to "乘车码")

    /** Adds [order] (MyOrderEntity's fields: bizType, bizName, statusText, ongoing, price, ...) to [user]'s orders. */
    fun addOrder(user: Store.User, order: JsonObject): JsonObject {
        val store = Backend.store
        val id = order.get("orderId")?.asString ?: store.nextId("order-")
        order.addProperty("orderId", id)
        if (!order.has("createTime")) {
            order.addProperty("createTime", java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(java.util.Date()))
        }
        synchronized(store.table(ORDERS + user.guid)) { store.table(ORDERS + user.guid)[id] = order }
        return order
    }

    /**
     * Adds an order [user] owes (the app's UnpaidOrder: guid, businessType, businessName, amount (yuan),
     * amountDetail, products [{productId, name, desc, price, discount}], orderUrl).
     */
    fun addUnpaidOrder(user: Store.User, order: JsonObject): JsonObject {
        val store = Backend.store
        val guid = order.get("guid")?.asString ?: store.nextId("unpaid-")
        order.addProperty("guid", guid)
        if (!order.has("type")) order.addProperty("type", "1")
        synchronized(store.table(UNPAID + user.guid)) { store.table(UNPAID + user.guid)[guid] = order }
        return order
    }

    /** [user]'s unpaid orders that the pay gateway has not been paid for (its "pay.paidOrders" table). */
    fun unpaidOrders(user: Store.User): List<JsonObject> {
        val paid = Backend.store.table("pay.paidOrders").keys
        val table = Backend.store.table(UNPAID + user.guid)
        return synchronized(table) { table.values.toList() }.filter { it.get("guid")?.asString !in paid }
    }

    /** [user]'s orders, newest first: those added ([addOrder]) and those made through the other parts ([madeOrders]). */
    fun orders(user: Store.User): List<JsonObject> =
        (synchronized(Backend.store.table(ORDERS + user.guid)) { Backend.store.table(ORDERS + user.guid).values.toList() }.reversed() +
            madeOrders(user)).sortedByDescending { it.get("createTime")?.asString ?: "" }

    private const val LINK = "cytavel://cytavel.com"

    /**
     * The orders [user] made through the other parts, read from their stores at each ask (so each shows its state of
     * now), newest first, as MyOrderEntity with "status" (1 unpaid, 2 ongoing, 3 over: UserActions.ORDER_STATUSES):
     * carpool trips as passenger ("hitchTrip.pax") and routes as driver ("hitchTrip.driver"), bizType 1; parcels sent
     * ("express.orders"), 21; freight orders taken ("freight.orders"), 3. detailUrl is the app's own link to the order.
     */
    fun madeOrders(user: Store.User): List<JsonObject> {
        val store = Backend.store
        fun of(table: String, owner: String) = synchronized(store.table(table)) { store.table(table).values.filter { it.text(owner) == user.guid } }
        fun place(o: JsonObject, name: String) = o.getAsJsonObject(name)?.text("shortAddr") ?: ""
        val made = ArrayList<Pair<Long, JsonObject>>()
        of("hitchTrip.pax", "userGuid").forEach { t ->
            val s = t.num("status").toInt()
            made += t.num("createTime") to entity(t.text("orderGuid"), 1, "顺风车", if (s == 20) 1 else state(s), PAX_TEXTS[s] ?: "",
                place(t, "startPosition"), place(t, "endPosition"), t.num("payAmount"), "$LINK/hitch_enter_detail?type=1&passengerOrderId=${t.text("orderGuid")}")
        }
        of("hitchTrip.driver", "userGuid").forEach { r ->
            val s = r.num("orderStatus").toInt()
            val trips = r.getAsJsonArray("paxGuids")?.mapNotNull { store.table("hitchTrip.pax")[it.asString] } ?: emptyList()
            val url = if (trips.isEmpty()) "$LINK/hitch_match?type=2&orderId=${r.text("driverJourneyGuid")}"
                else "$LINK/hitch_enter_detail?type=2&driverOrderId=${r.text("driverJourneyGuid")}&passengerOrderId=${trips[0].text("orderGuid")}"
            made += (HitchJourneyActions.timeMillis(r.text("planStartTime")) ?: 0L) to entity(r.text("driverJourneyGuid"), 1, "顺风车", state(s),
                ROUTE_TEXTS[s] ?: "", place(r, "startPosition"), place(r, "endPosition"), trips.sumOf { it.num("payAmount") }.takeIf { it > 0 }, url)
        }
        of(ExpressActions.ORDERS, "senderGuid").forEach { o ->
            val s = o.num("status").toInt()
            val page = if (s == ExpressActions.WAITING) "express_sender_match" else "express_sender_detail"
            made += o.num("createTime") to entity(o.text("orderGuid"), 21, "寄件", if (s == 20) 1 else state(s), EXPRESS_TEXTS[s] ?: "",
                place(o, "startPosition"), place(o, "endPosition"), o.getAsJsonObject("priceInfo")?.num("passengerProPayPrice"),
                "$LINK/$page?passengerOrderId=${o.text("orderGuid")}&source=3")
        }
        of(FreightActions.ORDERS, "driverGuid").forEach { o ->
            made += o.num("acceptTime") to entity(o.text("orderNo"), 3, "货运", state(o.num("status").toInt()), FreightCti.statusText(o.num("status").toInt()),
                o.text("startName"), o.text("endName"), o.num("price") * 100, FreightCti.afterDetailUrl(o))
        }
        val time = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
        return made.sortedByDescending { it.first }.map { (millis, o) -> o.apply { addProperty("createTime", time.format(java.util.Date(millis))) } }
    }

    private val PAX_TEXTS = mapOf(10 to "等待车主接单", 20 to "待支付", 30 to "待出发", 40 to "车主已到达", 50 to "行程中", 60 to "已完成", -1 to "已取消")
    private val ROUTE_TEXTS = mapOf(10 to "等待乘客", 20 to "进行中", 60 to "已完成", -1 to "已取消")
    private val EXPRESS_TEXTS = mapOf(10 to "等待接单", 20 to "待支付", 30 to "待取件", 40 to "司机已到达", 50 to "运送中", 55 to "已送达", 60 to "已完成", -1 to "已取消")

    /** Done (60) and cancelled (-1) orders are over (3), the rest ongoing (2). */
    private fun state(status: Int) = if (status == 60 || status == -1) 3 else 2

    private fun entity(id: String, bizType: Int, bizName: String, status: Int, statusText: String, from: String, to: String, fen: Long?, url: String) =
        JsonObject().apply {
            addProperty("orderId", id); addProperty("bizType", bizType); addProperty("bizName", bizName)
            addProperty("status", status); addProperty("statusText", statusText); addProperty("ongoing", status != 3)
            addProperty("startAddress", from); addProperty("endAddress", to); addProperty("detailUrl", url)
            fen?.let { addProperty("price", String.format(java.util.Locale.US, "%.2f", it / 100.0)) }
        }

    private fun JsonObject.text(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    private fun JsonObject.num(name: String): Long = text(name).toDoubleOrNull()?.toLong() ?: 0L

    /** What [user] owes in yuan: the amounts of the unpaid orders ([UNPAID]). */
    fun owed(user: Store.User): Double {
        return unpaidOrders(user).sumOf { it.get("amount")?.asString?.toDoubleOrNull() ?: 0.0 }
    }

    /** Compares dotted versions number by number ("6.10.0" is newer than "6.9.1"). */
    fun isNewer(version: String?, than: String?): Boolean {
        val a = version?.split('.')?.map { it.toIntOrNull() ?: 0 } ?: return false
        val b = than?.split('.')?.map { it.toIntOrNull() ?: 0 } ?: return true
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }

    override fun register(backend: Backend) {
        val store = backend.store

        // The activity dispatcher hands each call to the part that runs its method.
        backend.on("activity.dispatcher.distribute") { request ->
            val method = request.string("methodName")
            dispatcherMethods[method]?.handle(request) ?: Reply.fail(1, "暂不支持该活动")
        }

        // What a scanned code the app cannot place means: a page it leads to, or not usable.
        backend.on("platform.scan.getResult") { request ->
            val code = request.string("originalCode") ?: return@on Reply.fail(1, "请输入口令")
            Reply.ok(store.table(SCAN_CODES)[code] ?: JsonObject().apply { addProperty("available", false) })
        }
        // The scanning page's banner, until the user closes it.
        backend.on("platform.scan.topPublicity") { Reply.ok(store.table(SCAN_PUBLICITY)["top"]) }
        backend.on("platform.scan.topPublicity.close") {
            store.table(SCAN_PUBLICITY).remove("top")
            Reply.ok(null)
        }

        // The config center answers every namespace it holds; the client keeps the items whose conditions hold.
        backend.onPath("/api/config/fetch") {
            val data = JsonObject()
            synchronized(store.table(CONFIG)) {
                store.table(CONFIG).forEach { (namespace, value) ->
                    data.add(namespace, value.getAsJsonArray("items") ?: JsonArray())
                }
            }
            Reply.ok(data)
        }

        // The user's group of an experiment; an experiment the server does not run answers its default group.
        backend.on("platform.abtest.fetch") { request ->
            val experimentId = request.string("experimentId") ?: return@on Reply.fail(1, "缺少实验编号")
            val group = store.table(EXPERIMENTS)[experimentId]
            Reply.ok(JsonObject().apply {
                addProperty("experimentId", experimentId)
                addProperty("groupId", group?.get("groupId")?.asString ?: request.string("defaultVersionId"))
                group?.getAsJsonObject("params")?.let { add("params", it) }
            })
        }

        // The newest version when it is newer than the app's; no data when the app is the newest.
        backend.on("app.version.check") { request ->
            val latest = store.table(VERSIONS)["latest"]
            val version = latest?.get("appVersion")?.asString
            if (latest != null && isNewer(version, request.string("appVersion"))) Reply.ok(latest) else Reply.ok(null)
        }

        // The order list page: its tabs and links, and what the user owes (negative) for the arrears notice.
        backend.on("platform.order.tabs") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val page = store.table(ORDER_TABS)["page"]?.deepCopy() ?: JsonObject().apply {
                add("tabs", JsonArray().apply {
                    DEFAULT_TABS.forEach { (type, name) -> add(JsonObject().apply { addProperty("name", name); addProperty("type", type) }) }
                })
                addProperty("showHelp", true)
                addProperty("helpUrl", "https://m.app.example/order-help")
                addProperty("showInvoice", false)
            }
            page.addProperty("arrearageFee", -owed(user))
            Reply.ok(page)
        }

        // A page of the user's orders of one business (all businesses without bizType), newest first.
        backend.on("platform.order.myOrders") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val bizType = request.string("bizType")?.toIntOrNull()
            val pageIndex = maxOf(1, request.int("pageIndex") ?: 1)
            val pageSize = maxOf(1, request.int("pageSize") ?: 20)
            val all = orders(user).filter { bizType == null || it.get("bizType")?.asInt == bizType }
            val page = all.drop((pageIndex - 1) * pageSize).take(pageSize)
            Reply.ok(JsonObject().apply {
                add("orders", JsonArray().apply { page.forEach { add(it.deepCopy()) } })
                addProperty("hasMore", all.size > pageIndex * pageSize)
                bizType?.let { store.table(ORDER_TIPS)[it.toString()] }?.let { add("tip", it.deepCopy()) }
                addProperty("emptyText", "暂无订单")
                addProperty("emptyButton", "去出行")
                addProperty("noMoreText", "没有更多订单了")
            })
        }

        // The newest state of one of the user's orders.
        backend.on("platform.order.detail") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val id = request.string("orderId") ?: return@on Reply.fail(1, "缺少订单号")
            val order = orders(user).firstOrNull { it.get("orderId")?.asString == id } ?: return@on Reply.fail(2, "订单不存在")
            Reply.ok(order.deepCopy())
        }

        // A page of the new-style list: the user's orders of its businesses, as NewOrderEntity.
        backend.on("platform.order.newOrders") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val pageIndex = maxOf(1, request.int("pageIndex") ?: 1)
            val pageSize = maxOf(1, request.int("pageSize") ?: 20)
            val all = orders(user).filter { (it.get("bizType")?.asInt ?: 0) in NEW_ORDER_TYPES }
            val page = all.drop((pageIndex - 1) * pageSize).take(pageSize)
            Reply.ok(JsonObject().apply {
                add("orders", JsonArray().apply {
                    page.forEach { o ->
                        add(JsonObject().apply {
                            listOf("orderId", "bizType", "bizName", "statusText", "price", "detailUrl").forEach { k -> o.get(k)?.let { v -> add(k, v) } }
                            o.get("title")?.let { add("title", it) } ?: o.get("startAddress")?.let { add("title", it) }
                            o.get("createTime")?.let { add("time", it) }
                        })
                    }
                })
                addProperty("hasMore", all.size > pageIndex * pageSize)
                addProperty("noMoreText", "没有更多订单了")
            })
        }

        // What the user owes: the unpaid orders, with the products of selectedProducts bought along (their price
        // added, their discount taken off the order), and the total.
        backend.on("platform.unpaid.info") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val selected = request.body.getAsJsonArray("selectedProducts")?.map { it.asString }?.toSet().orEmpty()
            var total = java.math.BigDecimal.ZERO
            var anyProduct = false
            val orders = JsonArray()
            unpaidOrders(user).forEach { stored ->
                val order = stored.deepCopy()
                var amount = order.get("amount")?.asString?.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO
                val preferentials = JsonArray()
                order.getAsJsonArray("products")?.forEach { p ->
                    anyProduct = true
                    val product = p.asJsonObject
                    val chosen = product.get("productId")?.asString in selected
                    product.addProperty("select", chosen)
                    if (chosen) {
                        amount += product.get("price")?.asString?.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO
                        val discount = product.get("discount")?.asString?.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO
                        if (discount.signum() > 0) {
                            amount -= discount
                            preferentials.add(JsonObject().apply {
                                addProperty("name", (product.get("name")?.asString ?: "") + "优惠")
                                addProperty("amount", discount.toPlainString())
                            })
                        }
                    }
                }
                order.add("preferentials", preferentials)
                order.addProperty("amount", amount.setScale(2).toPlainString())
                total += amount
                orders.add(order)
            }
            Reply.ok(JsonObject().apply {
                add("orders", orders)
                addProperty("totalAmount", total.setScale(2).toPlainString())
                addProperty("businessType", orders.firstOrNull()?.asJsonObject?.get("businessType")?.asString ?: "")
                addProperty("scene", "DEFAULTER")
                addProperty("displayMode", "NORMAL")
                addProperty("isNetHasProduct", if (anyProduct) "1" else "0")
                addProperty("selectBundleSale", selected.sorted().joinToString(","))
            })
        }

        // The notice of a page (none when the table holds none for it).
        backend.on("platform.announcement.query") { request ->
            val pageId = request.string("pageId") ?: return@on Reply.fail(1, "缺少页面编号")
            Reply.ok(store.table(ANNOUNCEMENTS)[pageId]?.deepCopy())
        }

        // Stores an uploaded image (Base64) and answers its address.
        backend.on("platform.file.upload") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            val data = request.string("base64")?.takeIf { it.isNotBlank() } ?: return@on Reply.fail(1, "请选择文件")
            val id = store.nextId("file-")
            val file = JsonObject().apply {
                addProperty("url", "https://file.app.example/" + id + ".jpg")
                addProperty("size", data.length)
            }
            store.table(FILES)[id] = file
            Reply.ok(JsonObject().apply { addProperty("url", file.get("url").asString) })
        }

        // The modules of a Lego page, those of the asked keys when keys are given; a module that a part builds from the
        // request (its params, e.g. a search's keyword: [onLegoModule]) carries the data built, or is left out without.
        backend.on("platform.lego.compose") { request ->
            val page = request.string("pageCode") ?: return@on Reply.fail(1, "缺少页面编号")
            val keys = request.body.getAsJsonArray("moduleKey")?.map { it.asString }?.toSet()
            val modules = JsonArray()
            store.table(LEGO_PAGES)[page]?.getAsJsonArray("modules")?.forEach { module ->
                val key = module.asJsonObject.get("moduleKey")?.asString
                if (keys == null || keys.contains(key)) {
                    val builder = legoModules[key]
                    if (builder == null) modules.add(module.deepCopy())
                    else builder(request)?.let { data -> modules.add(module.deepCopy().asJsonObject.apply { add("moduleData", data) }) }
                }
            }
            Reply.ok(modules)
        }
    }
}
