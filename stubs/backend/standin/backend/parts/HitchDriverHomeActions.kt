/*
 * Backend stand-in (see ../Backend.kt): the carpool driver home's certification state.
 * hitch.driver.auditStatus answers the signed-in user's audit record from the store table "hitch.driverAudit"
 * (by user guid, as setAudit puts it): auditStatus 0 under review, 1 passed, 2 failed (with the failed parts and
 * their reasons), 4 registered; a user with no record has not applied (no status).
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store

object HitchDriverHomeActions : ActionSet {

    const val TABLE_AUDIT = "hitch.driverAudit"

    /** Records the user's driver certification: [status] as above, [failed] pairs of part and reason. */
    fun setAudit(user: Store.User, status: Int, ordersInProgress: Boolean = false, vararg failed: Pair<String, String>) {
        Backend.store.table(TABLE_AUDIT)[user.guid] = JsonObject().apply {
            addProperty("auditStatus", status)
            addProperty("ordersInProgress", ordersInProgress)
            addProperty("fastPass", "0")
            add("failedReasons", JsonArray().apply {
                failed.forEach { (title, reason) ->
                    add(JsonObject().apply { addProperty("title", title); addProperty("reason", reason) })
                }
            })
        }
    }

    override fun register(backend: Backend) {
        val store = backend.store
        backend.on("hitch.driver.auditStatus") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                add("hitchAuditInfo", store.table(TABLE_AUDIT)[user.guid]?.deepCopy() ?: JsonObject())
            })
        }
    }
}
