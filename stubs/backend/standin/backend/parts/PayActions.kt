/*
 * Backend stand-in (see ../Backend.kt): the pay gateway's actions the pay component sends — the cashier's channels,
 * the aggregate payment, an order's pay state, auto-debit signing and ending, sign records, vouchers, the deposit
 * freeze — and the user's auto-debit agreement list.
 * - The channels are balance ("003", with the user's balance from UserActions), Alipay ("002") and WeChat ("001").
 * - A balance payment is finished here: the balance must cover the amount, it is lowered and the orders are paid.
 *   Alipay and WeChat payments are left unpaid (their apps are not here); [markPaid] marks a payment paid, as the
 *   channel's notice would. A paid order is told to its business ([markOrderPaid]), as the gateway's notice is.
 * - Signing answers what the channel's app (or the balance signing page) is started with; the agreement counts as
 *   signed when the channel confirms it ([confirmSign]); ending an agreement removes it.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store
import java.math.BigDecimal

object PayActions : ActionSet {

    const val WECHAT = "001"
    const val ALIPAY = "002"
    const val BALANCE = "003"
    const val FREEZE_ALIPAY = "106"

    /** Code of a balance payment the balance does not cover. */
    const val BALANCE_NOT_ENOUGH = 3001
    /** Code of a sign or unsign the gateway refuses. */
    const val SIGN_REFUSED = 3002

    /** Per-user table of auto-debit agreements, by scene. */
    const val SIGNS = "pay.signs/"
    private const val VOUCHERS = "pay.vouchers"
    private const val PAID_ORDERS = "pay.paidOrders"
    private const val PENDING_SIGNS = "pay.pendingSigns"

    /** The scenes an agreement can be made for, as the agreement list shows them. */
    private val scenes = listOf(
        Triple("RIDE", "骑行车费代扣", listOf("alipay", "wxpayScore")),
        Triple("CAR", "打车车费代扣", listOf("alipay")),
        Triple("SFC", "顺风车车费代扣", listOf("alipay", "wxpayScore")),
        Triple("RIDECARD_MONTHLY", "骑行卡自动续费", emptyList())
    )

    fun signRecord(scene: String, channel: String) = JsonObject().apply {
        addProperty("sceneType", scene)
        addProperty("signChannel", channel)
        addProperty("signStatus", "SIGNED")
    }

    /** Marks the payment of [voucherNo] paid (the channel's paid notice), with its orders. */
    fun markPaid(voucherNo: String) {
        val voucher = Backend.store.table(VOUCHERS)[voucherNo] ?: return
        voucher.addProperty("status", "SUCCESS")
        voucher.getAsJsonArray("orders")?.forEach { order ->
            order.asJsonObject.get("guid")?.asString?.let(::markOrderPaid)
        }
    }

    /**
     * Marks the order with [guid] paid (e.g. a bank's paid notice for it), and gives the business the gateway's
     * paid notice: the carpool trip or parcel order it pays for moves on.
     */
    fun markOrderPaid(guid: String) {
        Backend.store.table(PAID_ORDERS)[guid] = JsonObject()
        HitchJourneyActions.paid(guid)
        ExpressActions.paid(guid)
    }

    /** The channel confirms the pending signing of [user] (e.g. Alipay's agreement notice). */
    fun confirmSign(user: Store.User, scene: String) {
        val pending = Backend.store.table(PENDING_SIGNS).remove(user.guid + "/" + scene) ?: return
        Backend.store.table(SIGNS + user.guid)[scene] = signRecord(scene, pending.get("signChannel").asString)
    }

    /** The latest payment voucher made for [user]. */
    fun lastVoucher(user: Store.User): String? = Backend.store.table(VOUCHERS).let { table ->
        synchronized(table) { table.entries.lastOrNull { it.value.get("userGuid")?.asString == user.guid }?.key }
    }

    private fun cents(yuan: String?): Long = yuan?.trim()?.toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0L

    private fun yuan(cents: Long): String = BigDecimal.valueOf(cents).movePointLeft(2).setScale(2).toPlainString()

    private fun channels(user: Store.User, amount: String?): JsonArray {
        val balance = UserActions.balance(user)
        return JsonArray().apply {
            add(JsonObject().apply {
                addProperty("channelCode", BALANCE)
                addProperty("payChannel", "余额")
                addProperty("icon", Backend.url() + "/icons/channel_003.png")
                addProperty("accountBalance", yuan(balance))
                addProperty("balanceEnough", balance >= cents(amount))
            })
            add(JsonObject().apply {
                addProperty("channelCode", ALIPAY)
                addProperty("payChannel", "支付宝")
                addProperty("icon", Backend.url() + "/icons/channel_002.png")
                addProperty("agreementChannelCode", "007")
                addProperty("supportAgreement", true)
                addProperty("agreementText", "开通支付宝免密支付")
                addProperty("check", balance < cents(amount))
            })
            add(JsonObject().apply {
                addProperty("channelCode", WECHAT)
                addProperty("payChannel", "微信支付")
                addProperty("icon", Backend.url() + "/icons/channel_001.png")
                addProperty("fold", true)
            })
        }
    }

    private fun payTypeData(request: ActionRequest, user: Store.User, amount: String?) = JsonObject().apply {
        add("payTypeList", channels(user, amount))
        addProperty("signState", store().table(SIGNS + user.guid).isNotEmpty())
        addProperty("moreChannelTip", "更多支付方式")
        addProperty("sceneType", request.string("businessScene") ?: request.string("scene"))
    }

    private fun store() = Backend.store

    override fun register(backend: Backend) {
        val store = backend.store

        backend.on("alphapay.cashier.channels") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(payTypeData(request, user, request.string("payMoney")))
        }
        backend.on("alphapay.paytype.list") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(payTypeData(request, user, request.string("amount")))
        }

        // The aggregate payment: a balance payment is finished here; another channel gets its start parameters.
        backend.on("alphapay.aggregate.pay") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val amount = request.string("amount")?.toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0L
            if (amount <= 0) return@on Reply.fail(1, "支付金额错误")
            val channel = request.string("channel") ?: return@on Reply.fail(1, "请选择支付方式")
            val orders = try {
                JsonParser.parseString(request.string("orders") ?: "[]").asJsonArray
            } catch (e: Exception) {
                JsonArray()
            }
            val voucherNo = store.nextId("voucher-")
            val voucher = JsonObject().apply {
                addProperty("userGuid", user.guid)
                addProperty("channel", channel)
                addProperty("amount", amount)
                add("orders", orders)
                addProperty("status", "UNPAID")
            }
            store.table(VOUCHERS)[voucherNo] = voucher
            val answer = JsonObject().apply {
                addProperty("channel", channel)
                addProperty("orderVoucherNo", voucherNo)
                add("orders", orders)
            }
            when (channel) {
                BALANCE -> {
                    synchronized(user) {
                        if (UserActions.balance(user) < amount) return@on Reply.fail(BALANCE_NOT_ENOUGH, "余额不足")
                        UserActions.credit(user, -amount, "订单支付")
                    }
                    markPaid(voucherNo)
                    answer.addProperty("status", "success")
                    answer.add("realPayInfo", JsonObject().apply { addProperty("realAmount", yuan(amount)) })
                }
                ALIPAY, "007" -> {
                    answer.addProperty("status", "pending")
                    answer.add("credential", JsonObject().apply {
                        addProperty("params", "app_id=stand-in&out_trade_no=$voucherNo&total_amount=${yuan(amount)}")
                    })
                }
                WECHAT -> {
                    answer.addProperty("status", "pending")
                    answer.add("credential", JsonObject().apply {
                        addProperty("params", JsonObject().apply {
                            addProperty("appId", "stand-in")
                            addProperty("prepayId", voucherNo)
                            addProperty("nonceStr", Store.newToken())
                            addProperty("timeStamp", (System.currentTimeMillis() / 1000).toString())
                        }.toString())
                    })
                }
                // bank and digital-currency channels: the payment ends in the bank's app, and is followed here
                else -> answer.addProperty("status", "pending")
            }
            Reply.ok(answer)
        }

        // Whether an order (by guid, else order id) is paid.
        backend.on("alphapay.order.status") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            val key = request.string("guid")?.takeIf { it.isNotEmpty() } ?: request.string("orderId")
            val paid = key != null && store.table(PAID_ORDERS).containsKey(key)
            Reply.ok(JsonObject().apply { addProperty("payStatus", if (paid) "PAID" else "UNPAID") })
        }

        backend.on("alphapay.ordervoucher.query") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            val voucher = request.string("orderVoucherNo")?.let { store.table(VOUCHERS)[it] }
                ?: return@on Reply.fail(1, "凭证不存在")
            Reply.ok(JsonObject().apply { addProperty("status", voucher.get("status").asString) })
        }

        // Starting a signing: what the channel's app is started with; the agreement waits for the channel's word.
        backend.on("alphapay.sign.apply") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val scene = request.string("sceneType")?.takeIf { it.isNotEmpty() } ?: return@on Reply.fail(1, "签约场景错误")
            if (store.table(SIGNS + user.guid).containsKey(scene)) return@on Reply.fail(SIGN_REFUSED, "已开通")
            val channel = when (request.string("signChannel")?.lowercase()) {
                "alipay" -> "ALIPAY"
                "wxpayscore", "wechat_score" -> "WECHAT_SCORE"
                "wechat", "wxpay" -> "WECHAT"
                "balance" -> "BALANCE"
                else -> return@on Reply.fail(SIGN_REFUSED, "不支持的签约方式")
            }
            store.table(PENDING_SIGNS)[user.guid + "/" + scene] = JsonObject().apply { addProperty("signChannel", channel) }
            Reply.ok(JsonObject().apply {
                addProperty("signChannel", channel)
                addProperty("signData", if (channel == "BALANCE") Backend.url() + "/h5/balanceSign?scene=$scene"
                else "sign-" + store.nextId())
                addProperty("paySignOrderNo", request.string("paySignOrderNo"))
            })
        }

        backend.on("alphapay.unsign") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val scene = request.string("sceneType") ?: ""
            store.table(SIGNS + user.guid).remove(scene) ?: return@on Reply.fail(SIGN_REFUSED, "未开通该代扣")
            Reply.ok(JsonObject())
        }

        // The balance auto-debit's signing page.
        backend.on("com.alphapay.authSignApply") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            store.table(PENDING_SIGNS)[user.guid + "/BALANCE"] = JsonObject().apply { addProperty("signChannel", "BALANCE") }
            Reply.ok(JsonObject().apply { addProperty("signUrl", Backend.url() + "/h5/balanceSign?scene=BALANCE") })
        }

        backend.on("user.sign.record") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val wanted = request.body.getAsJsonArray("sceneList")?.map { it.asString }?.toSet()
            Reply.ok(JsonArray().apply {
                store.table(SIGNS + user.guid).values.filter { wanted.isNullOrEmpty() || it.get("sceneType").asString in wanted }
                    .forEach { add(it) }
            })
        }

        // The user's agreements: one row per scene, on when signed.
        backend.on("user.withhold.list") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val signs = store.table(SIGNS + user.guid)
            Reply.ok(JsonObject().apply {
                add("list", JsonArray().apply {
                    scenes.forEach { (scene, name, channels) ->
                        add(JsonObject().apply {
                            addProperty("type", scene)
                            addProperty("name", name)
                            addProperty("status", if (signs.containsKey(scene)) 1 else 0)
                            add("canSignChannelList", JsonArray().apply { channels.forEach { add(it) } })
                        })
                    }
                })
            })
        }

        // A deposit freeze in Alipay: the order string of the pre-authorisation.
        backend.on("alphapay.freeze.apply") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            if (request.string("channelCode") != FREEZE_ALIPAY) return@on Reply.fail(1, "不支持的渠道")
            val amount = request.string("freezeAmount") ?: return@on Reply.fail(1, "冻结金额错误")
            Reply.ok(JsonObject().apply {
                addProperty("freezeParams", "app_id=stand-in&out_order_no=${store.nextId("freeze-")}&amount=$amount")
            })
        }
    }
}
