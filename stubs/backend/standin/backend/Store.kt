/*
 * Stand-in for the backend's data (part of the backend stand-in, see Backend.kt): users and their sessions, SMS codes
 * sent, and named tables of JSON records for what the app round-trips (orders published, listed, shown, cancelled).
 * In memory only; the data a plain run starts with is loaded into it from a file ([load], see Backend.kt).
 */
package standin.backend

import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class Store {

    class User(val guid: String, val mobile: String) {
        var token: String = newToken()
        var key: String = newToken()
        var name: String? = null
        var cityCode: String? = null
        var adCode: String? = null
        /** Anything a part keeps about the user. */
        val extra = JsonObject()
    }

    private val users = ConcurrentHashMap<String, User>()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val tables = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()
    private val ids = AtomicLong(1000)

    /** The user with this mobile number, made on first sign-in. */
    fun userByMobile(mobile: String): User = users.getOrPut(mobile) { User(newToken(), mobile) }

    fun userByToken(token: String): User? = users.values.firstOrNull { it.token == token }

    fun userByGuid(guid: String): User? = users.values.firstOrNull { it.guid == guid }

    fun findUser(mobile: String): User? = users[mobile]

    /** Sends an SMS code to [mobile] (kept here, as the phone would show it) and returns it. */
    fun sendSmsCode(mobile: String): String {
        val code = (100000 + (Math.random() * 900000).toInt()).toString()
        smsCodes[mobile] = code
        return code
    }

    /** The last code sent to [mobile], as a user reads it on the phone. */
    fun lastSmsCode(mobile: String): String? = smsCodes[mobile]

    /** Checks [code] for [mobile]; a code is good once. */
    fun useSmsCode(mobile: String, code: String?): Boolean {
        if (code == null) return false
        return smsCodes.remove(mobile, code)
    }

    /** A table of records (by id), e.g. "freight.orders". Records keep insertion order. */
    fun table(name: String): MutableMap<String, JsonObject> =
        tables.getOrPut(name) { java.util.Collections.synchronizedMap(LinkedHashMap()) }

    /** A new id, unique in this backend run. */
    fun nextId(prefix: String = ""): String = prefix + ids.incrementAndGet()

    /** Puts the records of [data] ({"<table>": {"<id>": record, ...}, ...}) in their tables, each a copy. */
    fun load(data: JsonObject) {
        for ((name, records) in data.entrySet()) {
            if (!records.isJsonObject) continue
            val table = table(name)
            for ((id, record) in records.asJsonObject.entrySet()) {
                if (record.isJsonObject) table[id] = record.asJsonObject.deepCopy()
            }
        }
    }

    /** Forgets every record; the tables themselves stay (handlers may hold them), emptied. */
    fun clear() {
        users.clear()
        smsCodes.clear()
        tables.values.forEach { it.clear() }
    }

    companion object {
        fun newToken(): String = UUID.randomUUID().toString().replace("-", "")
    }
}
