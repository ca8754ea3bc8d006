/*
 * Backend stand-in (see ../Backend.kt): the carpool passenger's emergency contacts and the money a passenger transfers
 * to the driver of a trip from the chat.
 * - Emergency contacts travel as the gateway's protocol has them: a JSON array of {name, phone}, AES/CBC/PKCS5 with
 *   the hitch gateway's key and IV (UTF-8, cut or zero-padded to 16 bytes), Base64 on the wire. An update replaces
 *   the whole list of the signed-in user; a list that does not decrypt to a JSON array is refused.
 * - A transfer is kept in table "hitchTrip.transfer" under its guid, from the trip's passenger to the driver on the trip
 *   (HitchJourneyActions' "hitchTrip.pax" table). It stays unpaid until the pay facade is paid ([markPaid], a test's own call:
 *   the pay stand-in itself never pays). Its detail answers role 2 to the receiver and 1 to the sender.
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
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object HitchSafetyActions : ActionSet {

    /** Code of a contacts list that does not decrypt to a JSON array. */
    const val BAD_CONTACTS = 1101
    /** Code of a transfer the trip does not allow (no such trip of the user, no driver, no amount). */
    const val BAD_TRANSFER = 1102

    private const val KEY = "AES_KEY_PLACEHOLDER"
    private const val IV = "AES_IV_PLACEHOLDER"

    private fun transfers(store: Store) = store.table("hitchTrip.transfer")

    /** The transfer [guid] as stored, or null. */
    fun transfer(guid: String): JsonObject? = transfers(Backend.store)[guid]

    /** Marks the transfer paid (a test's own call: the pay stand-in itself never pays). */
    fun markPaid(guid: String) {
        transfer(guid)?.addProperty("paid", true)
    }

    /** The user's emergency contacts as stored (plain JSON array). */
    fun contacts(user: Store.User): JsonArray =
        user.extra.get("hitch.contacts")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

    override fun register(backend: Backend) {
        val store = backend.store

        backend.on("cytavel.onlinecar.getEmergencyContacts") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(encrypt(contacts(user).toString()))
        }

        backend.on("hitch.passenger.updateEmergencyContacts") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val list = runCatching { JsonParser.parseString(decrypt(request.string("contacts") ?: "")) }.getOrNull()
            if (list == null || !list.isJsonArray) return@on Reply.fail(BAD_CONTACTS, "紧急联系人信息有误")
            user.extra.add("hitch.contacts", list)
            Reply.ok(JsonObject())
        }

        backend.on("hitch.passenger.transferAccount") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val trip = HitchJourneyActions.paxTrip(request.string("passengerJourneyGuid") ?: "")
            val amount = request.int("amount") ?: 0
            val driver = trip?.get("driverInfo")?.takeIf { it.isJsonObject }?.asJsonObject
            when {
                trip == null || trip.get("userGuid")?.asString != user.guid -> Reply.fail(BAD_TRANSFER, "行程不存在")
                driver == null -> Reply.fail(BAD_TRANSFER, "该行程暂无车主")
                amount <= 0 -> Reply.fail(BAD_TRANSFER, "金额须大于0")
                else -> {
                    val guid = store.nextId("transfer-")
                    transfers(store)[guid] = JsonObject().apply {
                        addProperty("transferGuid", guid)
                        addProperty("orderGuid", trip.get("orderGuid").asString)
                        addProperty("from", user.guid)
                        addProperty("fromName", trip.get("name")?.asString ?: "")
                        addProperty("to", driver.get("driverUserGuid")?.asString ?: "")
                        addProperty("toName", driver.get("name")?.asString ?: "")
                        addProperty("amount", amount)
                        addProperty("remark", request.string("remark") ?: "")
                        addProperty("transferTime", System.currentTimeMillis())
                        addProperty("paid", false)
                    }
                    Reply.ok(JsonObject().apply {
                        addProperty("guid", guid)
                        addProperty("amount", amount)
                        addProperty("chargeType", "hitch_transfer")
                        addProperty("supportHistoryPayChannel", false)
                    })
                }
            }
        }

        backend.on("hitch.passenger.transferDetail") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val transfer = transfers(store)[request.string("transferGuid") ?: ""]
            val receiver = transfer?.get("to")?.asString == user.guid
            if (transfer == null || (!receiver && transfer.get("from").asString != user.guid)) {
                Reply.fail(BAD_TRANSFER, "转账记录不存在")
            } else Reply.ok(JsonObject().apply {
                addProperty("transferGuid", transfer.get("transferGuid").asString)
                addProperty("role", if (receiver) 2 else 1)
                addProperty("nickName", transfer.get(if (receiver) "fromName" else "toName").asString)
                addProperty("avaterIndex", 0)
                addProperty("amount", transfer.get("amount").asInt)
                addProperty("remark", transfer.get("remark").asString)
                addProperty("transferTime", transfer.get("transferTime").asString)
                addProperty("paymentType", if (transfer.get("paid").asBoolean) "已支付" else "")
            })
        }
    }

    /**
     * The safety centre home of the signed-in user: the settings (emergency contacts with how many are set, trip
     * sharing, the police call) and a tip; a passenger (userType 1) is reminded to add contacts while there are none.
     */
    fun centerInfo(request: ActionRequest): Reply {
        val user = request.user() ?: return Reply.notLoggedIn()
        val count = contacts(user).size()
        fun setting(type: Int, title: String, desc: String) = JsonObject().apply {
            addProperty("type", type); addProperty("title", title); addProperty("desc", desc)
        }
        return Reply.ok(JsonObject().apply {
            add("settings", JsonObject().apply {
                addProperty("title", "安全设置")
                add("setList", JsonArray().apply {
                    add(setting(1, "紧急联系人", if (count == 0) "未添加" else "已添加${count}位"))
                    add(setting(2, "行程分享", "自动分享行程给紧急联系人"))
                    add(setting(5, "一键报警", "紧急情况下快速报警"))
                })
            })
            add("tips", JsonArray().apply {
                if (count == 0 && request.int("userType") != 2) add(JsonObject().apply { addProperty("content", "添加紧急联系人，行程更安心") })
            })
        })
    }

    /** A trip of "hitchTrip.pax" as the safety page of an order reads it (its route by the places' short names). */
    fun orderEntity(trip: JsonObject): JsonObject = JsonObject().apply {
        fun place(name: String) = trip.get(name)?.takeIf { it.isJsonObject }?.asJsonObject
        addProperty("orderGuid", trip.get("orderGuid")?.asString ?: "")
        addProperty("status", trip.get("status")?.asInt ?: 0)
        addProperty("header", "行程中")
        addProperty("startShortAddr", place("startPosition")?.get("shortAddr")?.asString ?: "")
        addProperty("startCityCode", place("startPosition")?.get("cityCode")?.asString ?: "")
        addProperty("endShortAddr", place("endPosition")?.get("shortAddr")?.asString ?: "")
        addProperty("endCityCode", place("endPosition")?.get("cityCode")?.asString ?: "")
        addProperty("planStartTime", trip.get("planStartTime")?.asString ?: "")
    }

    private fun cipher(mode: Int): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(KEY.toByteArray().copyOf(16), "AES"), IvParameterSpec(IV.toByteArray().copyOf(16)))
    }

    private fun encrypt(text: String): String = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray()))

    private fun decrypt(text: String): String = String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)))
}
