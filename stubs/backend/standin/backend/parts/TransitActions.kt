/*
 * Backend stand-in (see ../Backend.kt): the actions of the bus ride code (gateway "bus") and of the travel page
 * (gateway "platform"). The bus gateway keeps, per signed-in user, the wallet access token made from the wallet's
 * authorisation code (query, check, delete), the user's rides (orders, listed by page) and whether a first card was
 * opened. The catalogue lives in the store as the server's data would (tables "transit.*"): the cities with their
 * card types, the lines of each card type, the FAQ, the ride-card products and coupons of a city, the marketing copy
 * of a card type, and the travel page's tabs. The catalogue tables start empty; a test fills what it needs.
 * Also the network toolkit's two services of the travel page's network diagnosis: the outside address (table
 * [OUT_IP], key "outIp", else this machine's) and the report upload (kept in [NET_REPORTS], by arrival).
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store

object TransitActions : ActionSet {

    /** cityCode -> a city of the ride code: {"cityName","cityCode","platformcityCode","spell","hot":bool,"cardTypes":[card]} */
    const val CITIES = "transit.cities"
    /** cardType -> {"lines":["1路",...]} */
    const val LINES = "transit.lines"
    /** "faq" -> {"helloServiceTel","alipayServiceTel","faqList":[{"title","content"}]} */
    const val FAQ = "transit.faq"
    /** cityCode -> a ride-card product offered there: {"name","title","spuId"} */
    const val PRODUCTS = "transit.products"
    /** cityCode -> the best coupon there: {"couponType","showQuota"} */
    const val COUPONS = "transit.coupons"
    /** cardType -> {"copy"} */
    const val MARKETING = "transit.marketing"
    /** "tabs" -> {"tabs":[{"type","name","iconPath"}],"defaultTab"} */
    const val TABS = "transit.tabs"
    /** user guid -> {"accessToken","aliPayUserId","authCode"} */
    const val TOKENS = "transit.tokens"
    /** orderNo -> a ride: {"userGuid","orderNo","tradeNo","cardType","cardName","payPrice","tradeTime",...} */
    const val ORDERS = "transit.orders"
    /** user guid -> {"firstOpened":bool,"benefits":n,"cards":[{"name","title","coupon","expiration","spuId"}]} */
    const val ACCOUNTS = "transit.accounts"
    /** "outIp" -> {"ip","isp"} */
    const val OUT_IP = "netkit.outip"
    /** "1", "2", ... -> a diagnosis report as the app sent it */
    const val NET_REPORTS = "netkit.reports"

    /** The push channel's notify code of a scan result. */
    const val SCAN_NOTIFY_CODE = "1501"

    /**
     * A ride the bus reader took with the user's ride code: kept as the user's order and pushed to the app as a scan
     * result. Returns the order.
     */
    fun recordRide(backend: Backend, user: Store.User, cardType: String, cardName: String, payPrice: String,
                   promotionText: String = ""): JsonObject {
        val orderNo = backend.store.nextId("T")
        val order = JsonObject().apply {
            addProperty("userGuid", user.guid)
            addProperty("orderNo", orderNo)
            addProperty("tradeNo", backend.store.nextId("2088"))
            addProperty("cardType", cardType)
            addProperty("cardName", cardName)
            addProperty("payPrice", payPrice)
            addProperty("tradeTime", java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(java.util.Date()))
            addProperty("promotionAmount", "")
            addProperty("cashBackAmount", "")
        }
        backend.store.table(ORDERS)[orderNo] = order
        val body = JsonObject().apply {
            addProperty("payPrice", payPrice)
            addProperty("message", "欢迎乘车")
            addProperty("cardName", cardName)
            addProperty("cardType", cardType)
            addProperty("promotionText", promotionText)
        }
        backend.push.send(SCAN_NOTIFY_CODE, Backend.gson.toJson(body))
        return order
    }

    override fun register(backend: Backend) {
        val store = backend.store

        fun account(user: Store.User): JsonObject = store.table(ACCOUNTS).getOrPut(user.guid) { JsonObject() }

        fun cities(): List<JsonObject> = store.table(CITIES).values.toList()

        // The wallet authorisation's business data, made for the signed-in user.
        backend.on("scan.bus.auth.biz") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply { addProperty("authBizData", "biz_" + user.guid) })
        }

        // The user's wallet access token; empty when the user has not authorised (or revoked it).
        backend.on("scan.bus.auth.token.query") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val token = store.table(TOKENS)[user.guid] ?: return@on Reply.ok(JsonObject())
            Reply.ok(JsonObject().apply {
                addProperty("accessToken", token.get("accessToken").asString)
                addProperty("aliPayUserId", token.get("aliPayUserId").asString)
                addProperty("tokenStatus", 1)
            })
        }

        backend.on("scan.bus.auth.token.check") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(null)
        }

        // A wallet access token for the authorisation code the wallet gave the app.
        backend.on("scan.bus.auth.access.token") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val authCode = request.string("authCode")
            if (authCode.isNullOrEmpty()) return@on Reply.fail(1, "缺少授权码")
            val token = JsonObject().apply {
                addProperty("authCode", authCode)
                addProperty("accessToken", Store.newToken())
                addProperty("aliPayUserId", "2088" + Math.abs(authCode.hashCode()))
            }
            store.table(TOKENS)[user.guid] = token
            Reply.ok(JsonObject().apply {
                addProperty("accessToken", token.get("accessToken").asString)
                addProperty("aliPayUserId", token.get("aliPayUserId").asString)
            })
        }

        // Revoking the authorisation: the token is gone.
        backend.on("scan.bus.auth.token.delete") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            store.table(TOKENS).remove(user.guid)
            Reply.ok(null)
        }

        backend.on("scan.bus.city.cards") {
            val all = cities()
            Reply.ok(JsonObject().apply {
                add("scanBusCards", Backend.gson.toJsonTree(all))
                add("hotCityCards", Backend.gson.toJsonTree(all.filter { it.get("hot")?.asBoolean == true }))
            })
        }

        backend.on("scan.bus.card.line") { request ->
            val cardType = request.string("cardType") ?: ""
            val card = cities().flatMap { city -> city.getAsJsonArray("cardTypes")?.map { city to it.asJsonObject } ?: emptyList() }
                .firstOrNull { it.second.get("type")?.asString == cardType }
            val lines = store.table(LINES)[cardType]?.getAsJsonArray("lines") ?: JsonArray()
            Reply.ok(JsonObject().apply {
                add("line", JsonObject().apply {
                    addProperty("cardType", cardType)
                    addProperty("cardTitle", card?.second?.get("title")?.asString ?: "")
                    addProperty("cityName", card?.first?.get("cityName")?.asString ?: "")
                    add("lines", lines)
                })
            })
        }

        backend.on("scan.bus.faq") {
            Reply.ok(JsonObject().apply { add("faq", store.table(FAQ)["faq"] ?: JsonObject()) })
        }

        // The user's rides, newest first, a page at a time.
        backend.on("scan.order.list") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val pageNo = (request.int("pageNo") ?: 1).coerceAtLeast(1)
            val pageSize = (request.int("pageSize") ?: 20).coerceAtLeast(1)
            val mine = store.table(ORDERS).values.filter { it.get("userGuid")?.asString == user.guid }.reversed()
            val page = mine.drop((pageNo - 1) * pageSize).take(pageSize)
            Reply.ok(JsonObject().apply {
                addProperty("bizType", "BUS")
                add("scanTrades", JsonObject().apply {
                    add("list", Backend.gson.toJsonTree(page))
                    addProperty("page", pageNo)
                    addProperty("pageSize", pageSize)
                    addProperty("total", mine.size)
                })
            })
        }

        backend.on("scan.order.detail") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val order = store.table(ORDERS)[request.string("orderNo") ?: ""]
            if (order == null || order.get("userGuid")?.asString != user.guid) return@on Reply.fail(1, "订单不存在")
            Reply.ok(order)
        }

        // The wallet's bus-card cell: the user's ride cards, or the product of the user's city to buy.
        backend.on("scan.bus.card.info") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val cards = account(user).getAsJsonArray("cards") ?: JsonArray()
            val product = store.table(PRODUCTS)[request.string("cityCode") ?: ""]
                ?: store.table(PRODUCTS)[request.string("adCode") ?: ""]
            Reply.ok(JsonObject().apply {
                addProperty("open", cards.size() > 0)
                addProperty("count", cards.size() + (if (product != null) 1 else 0))
                add("cards", cards)
                if (product != null) add("product", product)
            })
        }

        backend.on("scan.bus.best.coupon") { request ->
            Reply.ok(store.table(COUPONS)[request.string("cityCode") ?: ""] ?: JsonObject())
        }

        backend.on("scan.bus.marketing.copy") { request ->
            Reply.ok(store.table(MARKETING)[request.string("cardType") ?: ""] ?: JsonObject().apply { addProperty("copy", "") })
        }

        // "1" the first time the user opens a card successfully, "0" after that.
        backend.on("scan.bus.order.firstorder") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val account = account(user)
            val first = request.string("success") == "1" && account.get("firstOpened")?.asBoolean != true
            if (first) account.addProperty("firstOpened", true)
            Reply.ok(JsonObject().apply { addProperty("firstOrder", if (first) "1" else "0") })
        }

        backend.on("scan.bus.benefit.obtain") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val account = account(user)
            account.addProperty("benefits", (account.get("benefits")?.asInt ?: 0) + 1)
            Reply.ok(null)
        }

        // A marketing task taken from the ride-code page's banner.
        SharedActions.onDispatcherMethod("acceptTask") { request ->
            val user = request.user() ?: return@onDispatcherMethod Reply.notLoggedIn()
            val code = request.string("activityCode") ?: return@onDispatcherMethod Reply.fail(1, "缺少活动编号")
            account(user).addProperty("task_$code", true)
            Reply.ok(null)
        }

        // The travel page's tabs (the last tab list of the server's configuration).
        backend.on("client.init.getTabs") {
            val tabs = store.table(TABS)["tabs"] ?: JsonObject().apply { add("tabs", JsonArray()) }
            Reply.ok(tabs)
        }

        backend.on("client.init.getRideConfig") {
            Reply.ok(store.table(TABS)["rideConfig"] ?: JsonObject())
        }

        backend.on("user.msg.activity.isopen") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(user.extra.get("pushMsgOpen")?.asBoolean ?: false)
        }

        backend.onPath("/outip") {
            Reply.ok(store.table(OUT_IP)["outIp"] ?: JsonObject().apply { addProperty("ip", "127.0.0.1"); addProperty("isp", "") })
        }

        backend.onPath("/diagnose") { request ->
            val reports = store.table(NET_REPORTS)
            synchronized(reports) { reports[(reports.size + 1).toString()] = request.body }
            Reply.ok(null)
        }
    }
}
