/*
 * Backend stand-in (see ../Backend.kt): the carpool driver home's certification state.
 * hitch.driver.auditStatus answers the signed-in user's audit record from the store table "hitch.driverAudit"
 * (by user guid, as setAudit puts it): auditStatus 0 under review, 1 passed, 2 failed (with the failed parts and
 * their reasons), 4 registered, with the car certified (plate, colour, model); a user with no record has not applied
 * (no status). hitch.driver.permitResult answers from the same record what the driver may do next.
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
            // the car certified with it
            addProperty("vehicleLicensePlateNum", "浙A" + user.mobile.takeLast(5))
            addProperty("vehicleColor", "白色")
            addProperty("vehicleModelName", "大众朗逸")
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
        // What the driver may do after the certification page ("resubmit"), from the audit record: nothing while
        // orders are in progress or the check runs (2, with the reason), close when passed (5), else apply again
        // (6 with the failed parts named, 1 without a record).
        backend.on("hitch.driver.permitResult") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val audit = store.table(TABLE_AUDIT)[user.guid]
            val failed = audit?.getAsJsonArray("failedReasons")?.map { it.asJsonObject.get("title")?.asString ?: "" }.orEmpty()
            val (permit, reason) = when {
                audit == null -> 1 to ""
                audit.get("ordersInProgress")?.asBoolean == true -> 2 to "您有进行中的订单，完成后才能重新认证"
                audit.get("auditStatus")?.asInt == 0 -> 2 to "认证资料审核中，请耐心等待"
                audit.get("auditStatus")?.asInt in listOf(1, 4) -> 5 to ""
                else -> 6 to if (failed.isEmpty()) "请重新提交认证资料" else "请修改：" + failed.joinToString("、")
            }
            Reply.ok(JsonObject().apply {
                addProperty("permit", permit)
                addProperty("reason", reason)
            })
        }
    }
}
