/*
 * Backend stand-in (see ../Backend.kt): the user part's actions — the SMS code with its swipe check, one-tap and
 * Alipay sign-in, the "me" page, the order list, coupons, the balance (detail, withdraw, payout accounts, pay history),
 * red packets, the security password, account cancel and retrieve, VIP, medals and the wallet page.
 * Everything is answered from the request and the store:
 * - a phone may get one SMS code freely; every further code for it needs a ticket from the swipe check
 *   (user.account.getSwipeCaptcha draws a picture with a gap, user.account.checkSwipeCaptcha accepts a slide that
 *   ends within [CAPTCHA_TOLERANCE] pixels of the gap and answers a one-use ticket);
 * - the balance is kept on the user (cents, in extra "balanceCents"); a withdraw lowers it and is listed in the
 *   pay history, a red packet moved to the balance raises it;
 * - payout accounts, coupons, orders and pay history are per-user tables ("user.accounts/<guid>", ...); the order list
 *   also lists the orders the user made through the other parts (SharedActions.madeOrders).
 * Data that another part hands the user (coupons claimed on the home page) is read from that part's tables.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.Random
import javax.imageio.ImageIO

object UserActions : ActionSet {

    /** Code of an SMS code request that needs the swipe check first (the app's CODE_CAPTCHA_REQUIRED). */
    const val CAPTCHA_REQUIRED = 1012
    /** Code of a failed swipe check. */
    const val CAPTCHA_WRONG = 1013
    /** Code of an SMS code that is wrong or used. */
    const val WRONG_CODE = 1001
    /** Code of a withdraw larger than the balance, or of no money to move. */
    const val NOT_ENOUGH = 2101
    /** Code of a security password that does not match (the app's CODE_OLD_PASSWORD_WRONG). */
    const val WRONG_PASSWORD = 1101
    /** Code of a sign-in the carrier or Alipay did not vouch for. */
    const val AUTH_FAILED = 2103

    /** An order's status (the order's "status") by the status key the app's order list sends. */
    val ORDER_STATUSES = mapOf("unpaid" to 1, "ongoing" to 2, "finished" to 3)

    const val CAPTCHA_TOLERANCE = 6
    const val CAPTCHA_WIDTH = 280
    const val CAPTCHA_HEIGHT = 160
    const val CAPTCHA_PIECE = 44

    private val random = Random()

    // ---- what tests and other parts put in the store ----

    /** The user's balance in cents. */
    fun balance(user: Store.User): Long = user.extra.get("balanceCents")?.asLong ?: 0L

    /** Adds [cents] to the user's balance and lists it in the pay history under [title]. */
    fun credit(user: Store.User, cents: Long, title: String) {
        synchronized(user) {
            user.extra.addProperty("balanceCents", balance(user) + cents)
        }
        history(user, cents, title, PAY_TYPE_BALANCE)
    }

    /** Gives the user a red packet of [cents]. */
    fun giveRedPacket(user: Store.User, cents: Long) {
        synchronized(user) {
            user.extra.addProperty("redPacketCents", (user.extra.get("redPacketCents")?.asLong ?: 0L) + cents)
        }
    }

    /** Adds an order (shaped as the app's Order, its status one of ORDER_STATUSES) to the user's order list; returns it with its id. */
    fun addOrder(user: Store.User, order: JsonObject): JsonObject {
        val id = order.get("orderId")?.asString ?: Backend.store.nextId("order-")
        order.addProperty("orderId", id)
        if (!order.has("createTime")) order.addProperty("createTime", now())
        Backend.store.table("user.orders/" + user.guid)[id] = order
        return order
    }

    /** Gives the user a coupon of [businessType] (1 rides, 2 freight). */
    fun addCoupon(user: Store.User, name: String, amount: String, businessType: Int): JsonObject {
        val id = Backend.store.nextId("coupon-")
        val coupon = JsonObject().apply {
            addProperty("couponId", id)
            addProperty("couponName", name)
            addProperty("amount", amount)
            addProperty("businessType", businessType)
            addProperty("useCondition", "")
            addProperty("expireTime", "2030-12-31")
        }
        Backend.store.table("user.coupons/" + user.guid)[id] = coupon
        return coupon
    }

    private const val PAY_TYPE_BALANCE = 3

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())

    private fun yuan(cents: Long): String = String.format(Locale.US, "%.2f", cents / 100.0)

    private fun cents(yuan: String?): Long? = yuan?.toBigDecimalOrNull()?.movePointRight(2)?.toLong()

    private fun history(user: Store.User, cents: Long, title: String, payType: Int) {
        val store = Backend.store
        val id = store.nextId("pay-")
        store.table("user.payHistory/" + user.guid)[id] = JsonObject().apply {
            addProperty("money", yuan(cents))
            addProperty("payType", payType)
            addProperty("payTypeName", "余额")
            addProperty("status", 1)
            addProperty("type", if (cents >= 0) 1 else 2)
            addProperty("typeName", title)
            addProperty("updateTime", System.currentTimeMillis())
        }
    }

    /** An order of SharedActions.madeOrders (MyOrderEntity's fields) as the me tab's list reads it (the app's Order). */
    private fun asOrder(made: JsonObject) = JsonObject().apply {
        listOf("orderId", "createTime", "status", "statusText").forEach { add(it, made.get(it)) }
        addProperty("businessType", made.get("bizType").asInt)
        addProperty("businessText", made.str("bizName"))
        made.str("price")?.let { addProperty("money", "¥$it") }
        add("orderDetail", JsonArray().apply {
            listOf("startAddress", "endAddress").mapNotNull { made.str(it) }.filter { it.isNotEmpty() }
                .forEach { add(JsonObject().apply { addProperty("text", it) }) }
        })
        addProperty("url", made.str("detailUrl"))
    }

    private fun records(table: String): List<JsonObject> =
        Backend.store.table(table).let { synchronized(it) { it.values.toList() } }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    override fun register(backend: Backend) {
        val store = backend.store
        registerSignIn(backend, store)
        registerMe(backend, store)
        registerBalance(backend, store)
        registerAccountSafety(backend, store)
        registerRewards(backend, store)
        registerMore(backend, store)
    }

    // ---- sign-in ----

    private fun registerSignIn(backend: Backend, store: Store) {
        // An SMS code: the first for a phone is sent at once, each further one needs a swipe-check ticket.
        backend.on("user.account.sendCodeV2") { request ->
            val mobile = request.string("mobile")
            if (mobile.isNullOrBlank()) return@on Reply.fail(1, "请输入手机号")
            val sends = store.table("user.smsSends")
            val sent = sends[mobile]
            if (sent != null) {
                val ticket = request.string("captchaTicket")
                val tickets = store.table("user.captchaTickets")
                val good = ticket != null && tickets[ticket]?.str("mobile") == mobile && tickets.remove(ticket) != null
                if (!good) return@on Reply.fail(CAPTCHA_REQUIRED, "请先完成滑动验证")
            }
            sends[mobile] = JsonObject().apply { addProperty("count", (sent?.get("count")?.asInt ?: 0) + 1) }
            store.sendSmsCode(mobile)
            Reply.ok(JsonObject())
        }

        // A picture with a gap at a random place and the piece that fills it (PNG, base64), for the phone.
        backend.on("user.account.getSwipeCaptcha") { request ->
            val mobile = request.string("mobile") ?: return@on Reply.fail(1, "请输入手机号")
            val gapX = CAPTCHA_PIECE + random.nextInt(CAPTCHA_WIDTH - 2 * CAPTCHA_PIECE)
            val gapY = random.nextInt(CAPTCHA_HEIGHT - CAPTCHA_PIECE)
            val id = store.nextId("captcha-")
            store.table("user.captchas")[id] = JsonObject().apply {
                addProperty("mobile", mobile)
                addProperty("gapX", gapX)
            }
            val (bg, piece) = drawCaptcha(gapX, gapY)
            Reply.ok(JsonObject().apply {
                addProperty("captchaId", id)
                addProperty("bgImage", bg)
                addProperty("swipeImage", piece)
                addProperty("captchaType", 0)
                addProperty("pieceY", gapY)
            })
        }

        // The slide: near enough to the gap gives a one-use ticket for the next SMS code; a captcha is good once.
        backend.on("user.account.checkSwipeCaptcha") { request ->
            val captcha = request.string("captchaId")?.let { store.table("user.captchas").remove(it) }
                ?: return@on Reply.fail(CAPTCHA_WRONG, "验证已失效，请刷新")
            val offset = request.int("offset") ?: -1
            if (captcha.str("mobile") != request.string("mobile") ||
                Math.abs(offset - captcha.get("gapX").asInt) > CAPTCHA_TOLERANCE
            ) return@on Reply.fail(CAPTCHA_WRONG, "验证失败，请重试")
            val ticket = store.nextId("ticket-")
            store.table("user.captchaTickets")[ticket] = JsonObject().apply { addProperty("mobile", captcha.str("mobile")) }
            Reply.ok(JsonObject().apply { addProperty("ticket", ticket) })
        }

        // One-tap sign-in: the carrier's token must name a phone the carrier vouched for (the carrier stand-in
        // vouches for none, so this answers a failure unless a test registered a token in "user.carrierTokens").
        backend.on("user.account.quickLogin") { request ->
            val mobile = request.string("carrierToken")?.let { store.table("user.carrierTokens")[it]?.str("mobile") }
                ?: return@on Reply.fail(AUTH_FAILED, "一键登录失败，请使用验证码登录")
            val user = store.userByMobile(mobile)
            user.token = Store.newToken()
            Reply.ok(PlatformActions.loginInfo(user))
        }

        // Alipay sign-in: the auth code must be one Alipay issued (registered in "user.alipayCodes").
        backend.on("user.account.aliEasyLogin") { request ->
            val code = request.string("authCode") ?: request.string("aliAuthCode")
            val mobile = code?.let { store.table("user.alipayCodes").remove(it)?.str("mobile") }
                ?: return@on Reply.fail(AUTH_FAILED, "支付宝授权失败")
            val user = store.userByMobile(mobile)
            user.token = Store.newToken()
            Reply.ok(PlatformActions.loginInfo(user))
        }

        // Finding a lost account by its phone or ID number; the phone shown masked.
        backend.on("user.account.retrieve.search") { request ->
            val keyword = request.string("keyword") ?: ""
            val byIdCard = request.string("byIdCard") == "true"
            val found = JsonArray()
            val user = if (byIdCard) null else store.findUser(keyword)
            user?.let {
                found.add(JsonObject().apply {
                    addProperty("encryptUid", it.guid)
                    addProperty("mobilePhone", it.mobile.take(3) + "****" + it.mobile.takeLast(4))
                    addProperty("nickName", it.name ?: "")
                    addProperty("certStatus", if (it.extra.has("idCard")) 1 else 0)
                })
            }
            Reply.ok(found)
        }
        backend.on("user.account.retrieve.verify") { request ->
            val user = store.findUser(request.string("account") ?: "")
            if (user == null || user.guid != request.string("encryptUid")) return@on Reply.fail(1, "账号信息不匹配")
            val idCard = user.extra.str("idCard")
            if (idCard != null && idCard != request.string("idCard")) return@on Reply.fail(1, "身份信息不匹配")
            val token = store.nextId("verify-")
            store.table("user.retrieveTokens")[token] = JsonObject().apply { addProperty("mobile", user.mobile) }
            Reply.ok(JsonObject().apply {
                addProperty("verifyToken", token)
                addProperty("encryptUid", user.guid)
                addProperty("mobile", user.mobile)
            })
        }
        backend.on("user.account.retrieve.sendCode") { request ->
            val mobile = request.string("mobile") ?: return@on Reply.fail(1, "请输入手机号")
            store.sendSmsCode(mobile)
            Reply.ok(JsonObject())
        }
        // Moving the verified account to a new phone (with the code sent to it) and signing in there: the account's
        // data goes to the new phone's account and the old phone's session ends.
        backend.on("user.account.retrieve.changeMobile") { request ->
            val mobile = request.string("mobile") ?: return@on Reply.fail(1, "请输入手机号")
            val oldMobile = request.string("verifyToken")?.let { store.table("user.retrieveTokens").remove(it)?.str("mobile") }
                ?: return@on Reply.fail(1, "验证已失效")
            if (!store.useSmsCode(mobile, request.string("code"))) return@on Reply.fail(WRONG_CODE, "验证码错误")
            if (store.findUser(mobile) != null) return@on Reply.fail(1, "该手机号已注册")
            val old = store.findUser(oldMobile) ?: return@on Reply.fail(1, "账号不存在")
            val moved = store.userByMobile(mobile)
            moved.name = old.name
            old.extra.entrySet().forEach { (k, v) -> moved.extra.add(k, v) }
            wipe(old)
            moved.token = Store.newToken()
            Reply.ok(PlatformActions.loginInfo(moved))
        }
    }

    /** Ends the user's session and drops the user's data (the store keeps no way to forget a phone). */
    private fun wipe(user: Store.User) {
        user.token = Store.newToken()
        user.extra.keySet().toList().forEach { user.extra.remove(it) }
        listOf("user.accounts/", "user.coupons/", "user.orders/", "user.payHistory/", "user.redPacketRecords/", "user.medals/")
            .forEach { Backend.store.table(it + user.guid).clear() }
        Backend.store.table(MEDAL_COUNTS).remove(user.guid)
    }

    private const val MEDAL_COUNTS = "user.medalCounts"

    /** Gives the user a medal (shaped as the app's medal entries) and counts it for the ranking. */
    fun awardMedal(user: Store.User, medal: JsonObject) {
        val store = Backend.store
        val id = medal.str("medalGuid") ?: store.nextId("medal-")
        medal.addProperty("medalGuid", id)
        store.table("user.medals/" + user.guid)[id] = medal
        store.table(MEDAL_COUNTS)[user.guid] = JsonObject().apply {
            addProperty("count", records("user.medals/" + user.guid).size)
            addProperty("name", user.name ?: user.mobile.takeLast(4))
        }
    }

    private fun drawCaptcha(gapX: Int, gapY: Int): Pair<String, String> {
        System.setProperty("java.awt.headless", "true")
        val bg = BufferedImage(CAPTCHA_WIDTH, CAPTCHA_HEIGHT, BufferedImage.TYPE_INT_RGB)
        val base = Color(random.nextInt(120) + 60, random.nextInt(120) + 60, random.nextInt(120) + 60)
        val g = bg.createGraphics()
        for (x in 0 until CAPTCHA_WIDTH step 20) {
            g.color = if ((x / 20) % 2 == 0) base else base.brighter()
            g.fillRect(x, 0, 20, CAPTCHA_HEIGHT)
        }
        val piece = BufferedImage(CAPTCHA_PIECE, CAPTCHA_HEIGHT, BufferedImage.TYPE_INT_ARGB)
        for (x in 0 until CAPTCHA_PIECE) for (y in 0 until CAPTCHA_PIECE) {
            piece.setRGB(x, gapY + y, bg.getRGB(gapX + x, gapY + y) or (0xFF shl 24))
        }
        g.color = Color(0, 0, 0, 140)
        g.fillRect(gapX, gapY, CAPTCHA_PIECE, CAPTCHA_PIECE)
        g.dispose()
        return png(bg) to png(piece)
    }

    private fun png(image: BufferedImage): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    // ---- the me tab, orders, coupons ----

    private fun registerMe(backend: Backend, store: Store) {
        backend.on("user.mine.pageInfo") { request ->
            val user = request.user()
            Reply.ok(JsonObject().apply {
                user?.let {
                    add("userInfo", JsonObject().apply {
                        addProperty("nickName", it.name ?: it.mobile.take(3) + "****" + it.mobile.takeLast(4))
                        addProperty("mobile", it.mobile)
                        addProperty("sex", 0)
                    })
                }
                add("headerFunctions", JsonArray().apply {
                    add(function("余额", user?.let { yuan(balance(it)) } ?: "--", "/balance/detail"))
                    add(function("优惠券", user?.let { couponsOf(store, it).size.toString() } ?: "--", "/coupon"))
                    add(function("红包", user?.let { yuan(it.extra.get("redPacketCents")?.asLong ?: 0L) } ?: "--", "/user/redPacket"))
                })
                add("entrances", JsonArray().apply {
                    add(grid("我的订单", "/order_list", "orders"))
                    add(grid("我的钱包", "/balance/detail", "wallet"))
                    add(grid("我的勋章", "/user/medal", "medal"))
                    add(grid("消息中心", "/user/message", "message"))
                    add(grid("意见反馈", "/suggestions", "feedback"))
                })
                addProperty("unreadCount", user?.let { unreadMessages(store, it) } ?: 0)
            })
        }

        // The user's orders (those added and those made through the other parts, SharedActions.madeOrders), newest
        // first, a page after lastOrderId; orderStatus filters by the app's status key (ORDER_STATUSES; "all" or "" for all).
        backend.on("platform.user.order.list") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val pageSize = request.int("pageSize") ?: 20
            val status = ORDER_STATUSES[request.string("orderStatus").orEmpty()]
            val all = (records("user.orders/" + user.guid).reversed() + SharedActions.madeOrders(user).map(::asOrder))
                .sortedByDescending { it.str("createTime").orEmpty() }
                .filter { status == null || it.get("status")?.asInt == status }
            val start = request.string("lastOrderId")?.takeIf { it.isNotEmpty() }
                ?.let { last -> all.indexOfFirst { it.str("orderId") == last } + 1 } ?: 0
            val page = all.drop(start).take(pageSize)
            Reply.ok(JsonObject().apply {
                add("orders", JsonArray().apply { page.forEach { add(it) } })
                addProperty("lastOrderId", page.lastOrNull()?.str("orderId") ?: "")
                addProperty("hasMore", start + page.size < all.size)
            })
        }

        // The user's coupons of one business (100 for all), a page at a time.
        backend.on("user.coupon.list") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val type = request.int("businessType") ?: 100
            val pageIndex = maxOf(request.int("pageIndex") ?: 1, 1)
            val pageSize = request.int("pageSize") ?: 20
            val all = couponsOf(store, user).filter { type == 100 || it.get("businessType").asInt == type }
            val page = all.drop((pageIndex - 1) * pageSize).take(pageSize)
            Reply.ok(JsonObject().apply {
                add("coupons", JsonArray().apply { page.forEach { add(it) } })
                addProperty("lastPage", pageIndex * pageSize >= all.size)
            })
        }
    }

    private fun function(title: String, value: String, url: String) = JsonObject().apply {
        addProperty("title", title)
        addProperty("value", value)
        addProperty("url", url)
        addProperty("needLogin", true)
    }

    private fun grid(title: String, url: String, key: String) = JsonObject().apply {
        addProperty("title", title)
        addProperty("url", url)
        addProperty("key", key)
        addProperty("needLogin", true)
    }

    /** The user's own coupons and those claimed on the home page (table homepage.couponClaims). */
    private fun couponsOf(store: Store, user: Store.User): List<JsonObject> {
        val own = records("user.coupons/" + user.guid)
        val claimed = store.table("homepage.couponClaims").let { synchronized(it) { it.keys.toList() } }
            .filter { it.startsWith(user.guid + "/") }
            .mapNotNull { key -> store.table("homepage.coupons")[key.substringAfter('/')] }
            .map { c ->
                JsonObject().apply {
                    addProperty("couponId", c.str("prizeCode"))
                    addProperty("couponName", c.str("prizeName"))
                    addProperty("amount", c.str("worth"))
                    addProperty("businessType", if (c.str("businessCode") == "freight") 2 else 1)
                    addProperty("expireTime", c.str("effectiveEndDate"))
                    addProperty("url", c.str("url"))
                }
            }
        return own + claimed
    }

    private fun unreadMessages(store: Store, user: Store.User): Int =
        records("user.messages/" + user.guid).count { it.get("read")?.asBoolean != true }

    // ---- balance, withdraw, payout accounts, pay history ----

    private fun registerBalance(backend: Backend, store: Store) {
        backend.on("user.account.getBalanceDetail") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val balance = balance(user)
            Reply.ok(JsonObject().apply {
                addProperty("accountBalance", yuan(balance))
                // all money on the balance is the user's own (no gift part), so all of it can be taken out
                addProperty("chargeAmount", yuan(balance))
                addProperty("giveAmount", "0.00")
                addProperty("settleAmount", yuan(balance))
                addProperty("showWithdraw", balance > 0)
                add("errorMsgList", JsonArray())
            })
        }

        backend.on("user.account.withdrawDetail.new") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val account = records("user.accounts/" + user.guid).firstOrNull()
            Reply.ok(JsonObject().apply {
                addProperty("maxAmount", yuan(balance(user)))
                addProperty("settleAmount", yuan(balance(user)))
                addProperty("giveAmount", "0.00")
                addProperty("times", 3)
                addProperty("checkNeedCollectUserInfo", false)
                account?.let {
                    addProperty("aliPayAccount", it.str("account"))
                    addProperty("aliPayName", it.str("name"))
                }
            })
        }

        // The real-name check before a withdraw: a user is verified once an ID card is on the account.
        backend.on("com.alphapay.user.auth.info") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val idCard = user.extra.str("idCard")
            Reply.ok(JsonObject().apply {
                addProperty("authenticationFlag", idCard != null)
                addProperty("firstSixOfIdCard", idCard?.take(6) ?: "")
                addProperty("certificateType", if (idCard != null) "1" else "")
            })
        }

        // A withdraw to a payout account: at most the balance, which it lowers.
        backend.on("user.account.withdraw") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val amount = cents(request.string("amount")) ?: return@on Reply.fail(1, "金额错误")
            if (amount <= 0) return@on Reply.fail(1, "金额错误")
            val accounts = records("user.accounts/" + user.guid)
            val card = request.string("cardGuid")
            if (card != null && accounts.none { it.str("guid") == card }) return@on Reply.fail(1, "提现账户不存在")
            synchronized(user) {
                if (amount > balance(user)) return@on Reply.fail(NOT_ENOUGH, "余额不足")
                user.extra.addProperty("balanceCents", balance(user) - amount)
            }
            history(user, -amount, "提现", PAY_TYPE_BALANCE)
            Reply.ok(JsonObject().apply { addProperty("auditInfo", "") })
        }

        backend.on("user.account.verifyUserInfo") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val idCard = user.extra.str("idCard")
            val ok = idCard == null || idCard.take(6) == request.string("isFirstSixMatch")
            Reply.ok(JsonObject().apply {
                addProperty("verifyResult", ok)
                addProperty("errorMsg", if (ok) "" else "身份证前6位不匹配")
            })
        }

        backend.on("user.account.getBindAccountChannelList") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                add("payAccountList", JsonArray().apply { records("user.accounts/" + user.guid).forEach { add(it) } })
                addProperty("aliPayNeedAuthSwitch", false)
                addProperty("bindingBankCardSwitch", true)
            })
        }

        backend.on("user.account.getAddAccountList") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                add("paymentInstitutionClassifications", JsonArray().apply { add("1"); add("3") })
            })
        }

        backend.on("user.account.getBindingCardAccountInfo") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                addProperty("name", user.name ?: "")
                addProperty("idCard", user.extra.str("idCard") ?: "")
            })
        }

        backend.on("user.account.bindAliPayPreVerify") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                addProperty("authParams", "apiname=com.alipay.account.auth&scope=kuaijie")
                addProperty("verifyId", store.nextId("verify-"))
            })
        }

        // Adding a payout account (1 Alipay, 3 bank card); the same account twice is refused.
        backend.on("user.account.bindCard") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val account = request.string("account")?.takeIf { it.isNotBlank() } ?: return@on Reply.fail(1, "账号不能为空")
            val type = request.string("bindingCardType") ?: "1"
            val table = store.table("user.accounts/" + user.guid)
            if (records("user.accounts/" + user.guid).any { it.str("unencryptedAccount") == account }) {
                return@on Reply.fail(1, "该账户已绑定")
            }
            val guid = store.nextId("card-")
            table[guid] = JsonObject().apply {
                addProperty("guid", guid)
                addProperty("name", user.name ?: "")
                addProperty("bindingCardType", type)
                addProperty("unencryptedAccount", account)
                addProperty("account", if (account.length > 7) account.take(3) + "****" + account.takeLast(4) else account)
            }
            Reply.ok(JsonObject())
        }

        backend.on("user.account.deleteAccount") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val guid = request.string("cardGuid") ?: request.string("guid")
            store.table("user.accounts/" + user.guid).remove(guid) ?: return@on Reply.fail(1, "账户不存在")
            Reply.ok(JsonObject())
        }

        // The red packet's money straight to a payout account.
        backend.on("user.account.redEnvelopeWithdraw") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val packet = user.extra.get("redPacketCents")?.asLong ?: 0L
            if (packet <= 0) return@on Reply.fail(NOT_ENOUGH, "没有可提现的红包")
            user.extra.addProperty("redPacketCents", 0L)
            Reply.ok(JsonObject())
        }

        // The pay history, 20 at a time from offset.
        backend.on("user.deposit.detail") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val all = records("user.payHistory/" + user.guid).reversed()
            val offset = request.int("offset") ?: 0
            val limit = request.int("limit") ?: 20
            Reply.ok(JsonObject().apply {
                addProperty("orderCount", all.size)
                add("orderInfo", JsonArray().apply { all.drop(offset).take(limit).forEach { add(it) } })
            })
        }

        backend.on("user.wallet.setting.deposit") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply { addProperty("url", Backend.url() + "/h5/deposit") })
        }

        // The wallet page's modules: the balance card and the red packet card.
        backend.on("user.wallet.dsl") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("key", "balance")
                    addProperty("name", "余额")
                    add("moduleData", JsonObject().apply {
                        addProperty("balance", yuan(balance(user)))
                        addProperty("url", "/balance/detail")
                    })
                })
                add(JsonObject().apply {
                    addProperty("key", "redPacket")
                    addProperty("name", "红包")
                    add("moduleData", JsonObject().apply {
                        addProperty("money", yuan(user.extra.get("redPacketCents")?.asLong ?: 0L))
                        addProperty("url", "/user/redPacket")
                    })
                })
            })
        }

        backend.on("user.finance.banner") { request ->
            Reply.ok(JsonObject().apply { addProperty("bannerId", request.string("bannerId")) })
        }

        // Red packets: the amount, moving it to the balance, and the records of moves.
        backend.on("user.redpacket.info") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val packet = user.extra.get("redPacketCents")?.asLong ?: 0L
            Reply.ok(JsonObject().apply {
                addProperty("money", yuan(packet))
                addProperty("canWithdraw", packet > 0)
                addProperty("canToBalance", packet > 0)
                addProperty("hasDetail", true)
            })
        }
        backend.on("user.redpacket.toBalance") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val packet: Long
            synchronized(user) {
                packet = user.extra.get("redPacketCents")?.asLong ?: 0L
                if (packet <= 0) return@on Reply.fail(NOT_ENOUGH, "没有可转入的红包")
                user.extra.addProperty("redPacketCents", 0L)
            }
            credit(user, packet, "红包转入")
            store.table("user.redPacketRecords/" + user.guid)[store.nextId("rp-")] = JsonObject().apply {
                addProperty("title", "转入余额")
                addProperty("amount", yuan(packet))
                addProperty("time", now())
            }
            Reply.ok(JsonObject())
        }
        backend.on("user.redpacket.records") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonArray().apply { records("user.redPacketRecords/" + user.guid).reversed().forEach { add(it) } })
        }
    }

    // ---- security password, account cancel ----

    private fun registerAccountSafety(backend: Backend, store: Store) {
        backend.on("user.security.passwordStatus") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply { addProperty("hasPassword", user.extra.has("securityPassword")) })
        }
        backend.on("user.security.setPassword") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            if (user.extra.has("securityPassword")) return@on Reply.fail(1, "已设置安全密码")
            val password = PlatformActions.decrypt(request.string("kToken"), request.string("password"))?.takeIf { it.isNotEmpty() } ?: return@on Reply.fail(1, "密码不能为空")
            user.extra.addProperty("securityPassword", password)
            Reply.ok(JsonObject())
        }
        // The old and the new password come encrypted each under its own key (oldKToken, kToken).
        backend.on("user.security.modifyPassword") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            if (user.extra.str("securityPassword") != PlatformActions.decrypt(request.string("oldKToken"), request.string("oldPassword"))) {
                return@on Reply.fail(WRONG_PASSWORD, "原密码错误")
            }
            val password = PlatformActions.decrypt(request.string("kToken"), request.string("newPassword"))?.takeIf { it.isNotEmpty() } ?: return@on Reply.fail(1, "密码不能为空")
            user.extra.addProperty("securityPassword", password)
            Reply.ok(JsonObject())
        }
        backend.on("user.security.sendResetCode") { request ->
            val mobile = request.string("mobile") ?: return@on Reply.fail(1, "请输入手机号")
            store.sendSmsCode(mobile)
            Reply.ok(JsonObject())
        }
        backend.on("user.security.resetPassword") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val mobile = request.string("mobile")
            if (mobile != user.mobile || !store.useSmsCode(mobile, request.string("code"))) {
                return@on Reply.fail(WRONG_CODE, "验证码错误")
            }
            val password = PlatformActions.decrypt(request.string("kToken"), request.string("password"))?.takeIf { it.isNotEmpty() } ?: return@on Reply.fail(1, "密码不能为空")
            user.extra.addProperty("securityPassword", password)
            Reply.ok(JsonObject())
        }

        // Cancelling the account: the rules shown first, then the SMS code; a balance left must be given up.
        backend.on("user.account.cancel.checkInit") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                addProperty("ruleText", if (balance(user) > 0) "账户余额" + yuan(balance(user)) + "元，注销后将无法找回" else "注销后账号数据将无法找回")
            })
        }
        backend.on("user.account.cancel.sendCode") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            store.sendSmsCode(request.string("mobile") ?: user.mobile)
            Reply.ok(JsonObject())
        }
        backend.on("user.account.cancel.submit") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            if (!store.useSmsCode(user.mobile, request.string("code"))) return@on Reply.fail(WRONG_CODE, "验证码错误")
            if (balance(user) > 0 && request.string("voluntaryWaiver") != "true") {
                return@on Reply.fail(NOT_ENOUGH, "请先提现或放弃余额")
            }
            wipe(user)
            Reply.ok(JsonObject())
        }
    }

    // ---- VIP, medals ----

    private fun registerRewards(backend: Backend, store: Store) {
        // The VIP centre: the level from the growth value, the level's gifts and the tasks with this user's state
        // (0 to do, 1 started, 2 reward claimed).
        val tasks = store.table("user.vipTasks")
        // the task catalogue, put in again when a reset of the store emptied it
        fun seedTasks() = synchronized(tasks) {
            if (tasks.isEmpty()) {
                tasks["vt1"] = JsonObject().apply {
                    addProperty("taskGuid", "vt1"); addProperty("title", "完成一次出行"); addProperty("desc", "成长值+50")
                    addProperty("points", 50); addProperty("coupon", "5")
                }
                tasks["vt2"] = JsonObject().apply {
                    addProperty("taskGuid", "vt2"); addProperty("title", "分享给好友"); addProperty("desc", "成长值+20")
                    addProperty("points", 20)
                }
            }
        }
        fun level(points: Int) = 1 + points / 100
        // the rights of the level a growth of [points] reaches: its gift, taken or not ([gifts] of the user)
        fun properties(points: Int, gifts: MutableMap<String, JsonObject>) = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("propGuid", "gift-L" + level(points))
                addProperty("propName", "V" + level(points) + "礼包")
                addProperty("propDesc", "V" + level(points) + "会员专享礼包，内含优惠券")
                addProperty("giftType", 1)
                addProperty("isGiftTaken", gifts.containsKey("gift-L" + level(points)))
                addProperty("giftCanReceiveBtnTitle", "立即领取")
                addProperty("giftReceivedBtnTitle", "已领取")
            })
        }
        backend.on("user.vip.center") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            seedTasks()
            val points = user.extra.get("vipPoints")?.asInt ?: 0
            val states = store.table("user.vipTaskState/" + user.guid)
            val gifts = store.table("user.vipGifts/" + user.guid)
            Reply.ok(JsonObject().apply {
                add("userInfo", JsonObject().apply { addProperty("nickName", user.name ?: user.mobile.takeLast(4)) })
                add("userLevel", JsonObject().apply {
                    add("currentLevel", JsonObject().apply {
                        addProperty("levelGuid", "L" + level(points))
                        addProperty("levelName", "V" + level(points))
                    })
                    addProperty("nextLevelName", "V" + (level(points) + 1))
                    addProperty("growthValue", points)
                    addProperty("nextLevelGrowth", level(points) * 100)
                })
                add("properties", properties(points, gifts))
                add("dailyTasks", JsonArray().apply {
                    records("user.vipTasks").forEach { task ->
                        add(task.deepCopy().apply {
                            val status = states[task.str("taskGuid")]?.get("status")?.asInt ?: 0
                            addProperty("status", status)
                            addProperty("buttonText", listOf("去完成", "领取", "已领取")[status])
                        })
                    }
                })
                add("surpriseTasks", JsonArray())
            })
        }
        backend.on("user.vip.task.start") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val guid = request.string("taskGuid")?.takeIf { tasks.containsKey(it) } ?: return@on Reply.fail(1, "任务不存在")
            store.table("user.vipTaskState/" + user.guid).putIfAbsent(guid, JsonObject().apply { addProperty("status", 1) })
            Reply.ok(JsonObject())
        }
        // Claiming a started task's reward once: its points go to the growth value, its coupon to the user.
        backend.on("user.vip.task.claim") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val guid = request.string("taskGuid")
            val task = guid?.let { tasks[it] } ?: return@on Reply.fail(1, "任务不存在")
            val states = store.table("user.vipTaskState/" + user.guid)
            when (states[guid]?.get("status")?.asInt) {
                null -> return@on Reply.fail(1, "任务未完成")
                2 -> return@on Reply.fail(1, "奖励已领取")
            }
            states[guid] = JsonObject().apply { addProperty("status", 2) }
            user.extra.addProperty("vipPoints", (user.extra.get("vipPoints")?.asInt ?: 0) + (task.get("points")?.asInt ?: 0))
            val prizes = JsonArray()
            task.str("coupon")?.let { amount ->
                val coupon = addCoupon(user, task.str("title") + "奖励券", amount, 1)
                prizes.add(JsonObject().apply {
                    addProperty("name", coupon.str("couponName"))
                    addProperty("amount", amount)
                })
            }
            Reply.ok(JsonObject().apply {
                add("prizeList", prizes)
                addProperty("couponNum", prizes.size())
            })
        }
        backend.on("user.vip.rights") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val points = user.extra.get("vipPoints")?.asInt ?: 0
            Reply.ok(JsonObject().apply {
                addProperty("levelGuid", request.string("levelGuid") ?: ("L" + level(points)))
                add("properties", properties(points, store.table("user.vipGifts/" + user.guid)))
                addProperty("currentIndex", 0)
            })
        }
        // A level's gift, once: a coupon for the user.
        backend.on("user.vip.gift.receive") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val gift = request.string("propGuid") ?: return@on Reply.fail(1, "礼包不存在")
            val level = level(user.extra.get("vipPoints")?.asInt ?: 0)
            if (gift != "gift-L$level") return@on Reply.fail(1, "等级未达到")
            if (store.table("user.vipGifts/" + user.guid).putIfAbsent(gift, JsonObject()) != null) {
                return@on Reply.fail(1, "礼包已领取")
            }
            val coupon = addCoupon(user, "V" + level + "礼包券", level.toString(), 1)
            Reply.ok(JsonObject().apply {
                add("coupon", JsonObject().apply {
                    add("couponPackages", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("name", coupon.str("couponName"))
                            addProperty("amount", coupon.str("amount"))
                        })
                    })
                    addProperty("couponCount", 1)
                })
            })
        }

        backend.on("user.medal.home") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val medals = records("user.medals/" + user.guid)
            Reply.ok(JsonObject().apply {
                addProperty("userNewId", user.guid)
                addProperty("nickName", user.name ?: user.mobile.takeLast(4))
                addProperty("medalNum", medals.size)
                addProperty("rank", (store.table(MEDAL_COUNTS).let { synchronized(it) { it.entries.toList() } }
                    .sortedByDescending { it.value.get("count").asInt }.indexOfFirst { it.key == user.guid } + 1).toString())
                add("medals", JsonArray().apply { medals.forEach { add(it) } })
            })
        }
        backend.on("user.medal.share.list") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonArray().apply { records("user.medals/" + user.guid).forEach { add(it) } })
        }
        // The ranking of users by medals won (in the whole store: the stand-in keeps no city of a user).
        fun ranking(): List<Pair<String, JsonObject>> = store.table(MEDAL_COUNTS)
            .let { synchronized(it) { it.entries.map { e -> e.key to e.value } } }
            .sortedByDescending { it.second.get("count").asInt }
        backend.on("user.medal.ranking.info") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val rank = ranking().indexOfFirst { it.first == user.guid } + 1
            Reply.ok(JsonObject().apply { addProperty("rank", rank.toString()) })
        }
        backend.on("user.medal.ranking.list") { request ->
            val pageIndex = maxOf(request.int("pageIndex") ?: 1, 1)
            val pageSize = request.int("pageSize") ?: 20
            val all = ranking()
            Reply.ok(JsonObject().apply {
                add("list", JsonArray().apply {
                    all.drop((pageIndex - 1) * pageSize).take(pageSize).forEachIndexed { i, (guid, entry) ->
                        add(JsonObject().apply {
                            addProperty("rank", ((pageIndex - 1) * pageSize + i + 1).toString())
                            addProperty("userNewId", guid)
                            addProperty("userNickName", entry.str("name"))
                            addProperty("medalNum", entry.get("count").asInt)
                        })
                    }
                })
                addProperty("hasMore", pageIndex * pageSize < all.size)
            })
        }
    }

    // ---- messages, feedback, clipboard commands, credit, phone change, settings ----

    /** Puts an activity message in the user's message centre (unread). */
    fun addMessage(user: Store.User, title: String, content: String, redirectUrl: String? = null): JsonObject {
        val id = Backend.store.nextId("msg-")
        val msg = JsonObject().apply {
            addProperty("msgId", id)
            addProperty("title", title)
            addProperty("content", content)
            addProperty("timestamp", System.currentTimeMillis())
            addProperty("signName", "系统消息")
            addProperty("redirectUrl", redirectUrl)
            addProperty("msgType", 1)
            addProperty("read", false)
        }
        Backend.store.table("user.messages/" + user.guid)[id] = msg
        return msg
    }

    /** A command (clipboard keyword) the server knows, with its dialog and optional prize coupon. */
    fun addCommand(command: String, name: String, link: String?, prizeAmount: String? = null): JsonObject {
        val record = JsonObject().apply {
            addProperty("command", command)
            addProperty("commandName", name)
            addProperty("boxText", name)
            addProperty("buttonText", "立即查看")
            addProperty("link", link)
            addProperty("channelCode", "clipboard")
            if (prizeAmount != null) {
                addProperty("popType", "award")
                addProperty("prizeAmount", prizeAmount)
            }
        }
        Backend.store.table("user.commands")[command] = record
        return record
    }

    private val feedbackBusinesses = listOf(
        Triple(1, "顺风车", listOf("行程问题", "费用问题", "司乘问题")),
        Triple(2, "送货", listOf("订单问题", "费用问题", "司机问题")),
        Triple(3, "快送", listOf("取件问题", "费用问题")),
        Triple(4, "钱包", listOf("余额提现", "优惠券", "免密支付")),
        Triple(5, "其他", listOf("功能建议", "账号问题"))
    )

    private fun registerMore(backend: Backend, store: Store) {
        // Activity messages, newest first, a page at a time; the first page marks all read.
        backend.on("user.message.activityList") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val pageIndex = maxOf(request.int("pageIndex") ?: 1, 1)
            val pageSize = request.int("pageSize") ?: 20
            val all = records("user.messages/" + user.guid).sortedByDescending { it.get("timestamp").asLong }
            val page = all.drop((pageIndex - 1) * pageSize).take(pageSize)
            if (pageIndex == 1) all.forEach { it.addProperty("read", true) }
            Reply.ok(JsonObject().apply {
                add("list", JsonArray().apply { page.forEach { add(it.deepCopy().apply { remove("read") }) } })
                addProperty("hasMore", pageIndex * pageSize < all.size)
            })
        }

        backend.on("user.feedback.bizList") {
            Reply.ok(JsonArray().apply {
                feedbackBusinesses.forEach { (type, name, topics) ->
                    add(JsonObject().apply {
                        addProperty("type", type)
                        addProperty("name", name)
                        add("commonType", JsonArray().apply { topics.forEach { t -> add(t) } })
                    })
                }
            })
        }
        // A suggestion: text needed, business one of the catalogue's; kept with its topics and pictures.
        backend.on("user.feedback.submit") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val content = request.string("content")?.trim()
            if (content.isNullOrEmpty()) return@on Reply.fail(1, "请输入反馈内容")
            val type = request.int("businessType") ?: 0
            if (feedbackBusinesses.none { it.first == type }) return@on Reply.fail(1, "请选择反馈业务")
            store.table("user.feedback")[store.nextId("fb-")] = request.body.deepCopy().apply {
                addProperty("userGuid", user.guid)
                remove("token")
            }
            Reply.ok(JsonObject())
        }

        // A command found on the clipboard (or the install channel) that the server knows.
        backend.on("user.command.match") { request ->
            val key = request.string("command")?.trim()?.takeIf { it.isNotEmpty() } ?: request.string("channelId")
            val command = key?.let { store.table("user.commands")[it] } ?: return@on Reply.fail(1, "口令不存在")
            Reply.ok(command.deepCopy().apply { remove("prizeAmount") })
        }
        // The prize of a command, once per user: a coupon.
        backend.on("user.command.prizeAward") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val name = request.string("command") ?: return@on Reply.fail(1, "口令不存在")
            val command = store.table("user.commands")[name] ?: return@on Reply.fail(1, "口令不存在")
            val amount = command.str("prizeAmount") ?: return@on Reply.fail(1, "该口令没有奖品")
            val claimed = store.table("user.commandPrizes")
            if (claimed.putIfAbsent(user.guid + "/" + name, JsonObject()) != null) return@on Reply.fail(1, "奖品已领取")
            val coupon = addCoupon(user, (command.str("commandName") ?: name) + "券", amount, 1)
            Reply.ok(JsonObject().apply {
                addProperty("prizeCode", coupon.str("couponId"))
                addProperty("prizeName", coupon.str("couponName"))
                addProperty("prizeType", 1)
                addProperty("couponType", 1)
                addProperty("worth", amount)
                addProperty("targetUrl", "/coupon")
                addProperty("userTag", if (records("user.orders/" + user.guid).isEmpty()) "new" else "old")
            })
        }

        // The credit score: today's score, its daily history and the changes.
        fun creditScore(user: Store.User): Int = user.extra.get("creditScore")?.asInt ?: 600
        backend.on("user.credit.history") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val changes = records("user.creditChanges/" + user.guid)
            Reply.ok(JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("slogan", "信用良好")
                    addProperty("bzDate", SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()))
                    addProperty("sumCreditScore", creditScore(user))
                    addProperty("sumCreditScoreChange", changes.sumOf { c ->
                        (if (c.get("scoreType").asInt == 2) -1 else 1) * c.get("score").asInt
                    })
                })
            })
        }
        backend.on("user.credit.detail") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonArray().apply { records("user.creditChanges/" + user.guid).reversed().forEach { add(it) } })
        }

        // The credit-based auto-renewal of the ride card, switched on or off.
        backend.on("user.zmsign.change") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val sign = request.string("sign") == "true"
            val signs = store.table(PayActions.SIGNS + user.guid)
            if (sign) {
                signs["RIDECARD_MONTHLY"] = PayActions.signRecord("RIDECARD_MONTHLY", "ZHIMA")
            } else if (signs.remove("RIDECARD_MONTHLY") == null) {
                return@on Reply.fail(1, "未开通自动续费")
            }
            Reply.ok(JsonObject())
        }

        // Moving the account to another phone (checked with the code sent to it), or keeping the old one.
        backend.on("user.account.bindMobileForOffLine") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val mobile = request.string("mobile") ?: return@on Reply.fail(1, "请输入手机号")
            if (!store.useSmsCode(mobile, request.string("code"))) return@on Reply.fail(WRONG_CODE, "验证码错误")
            val other = store.findUser(mobile)
            if (other != null && other !== user && request.string("continueBindMobile") != "true") {
                return@on Reply.fail(7003, "该手机号已注册其他账号")
            }
            val moved = store.userByMobile(mobile)
            if (moved !== user) {
                moved.name = user.name
                user.extra.entrySet().forEach { (k, v) -> moved.extra.add(k, v) }
                wipe(user)
            }
            moved.token = Store.newToken()
            Reply.ok(PlatformActions.loginInfo(moved))
        }
        backend.on("user.account.cancelRebindNotice") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            if (!store.useSmsCode(user.mobile, request.string("code"))) return@on Reply.fail(WRONG_CODE, "验证码错误")
            Reply.ok(PlatformActions.loginInfo(user))
        }

        backend.on("user.account.getUserInfo") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                addProperty("nickName", user.name ?: user.mobile.takeLast(4))
                addProperty("mobile", user.mobile)
                addProperty("sex", 0)
            })
        }
        backend.on("user.account.logout") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            user.token = Store.newToken()
            Reply.ok("ok")
        }
        // The user agreed to a changed protocol: kept per user ("user.protocolConfirms": "<guid>/<protocolGuid>").
        backend.on("user.protocol.confirm") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val protocol = request.string("protocolGuid") ?: return@on Reply.fail(1, "缺少协议编号")
            Backend.store.table("user.protocolConfirms")[user.guid + "/" + protocol] =
                JsonObject().apply { addProperty("startTime", request.string("startTime")) }
            Reply.ok(null)
        }
        backend.on("user.setting.showAddress") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply { addProperty("show", false) })
        }
    }

}
