/*
 * Backend stand-in (see ../Backend.kt): the CTI cloud's own side, shared by the parts whose pages talk CTI.
 * The app posts CTI events (JSON objects whose "eventType" names their kind: page, pageAction, function, invoke,
 * result, group) under a part's action; the part answers its pages (e.g. FreightCti for goods.cloud.invoke). Here:
 * - the pages each user has open, read from the CTI events the backend received (page name, page id, business),
 * - calls from the cloud pushed to the app over the TCP push channel (code 9998, the body a CTI event): on one
 *   open page ("page" event with its page id), or on a target of the app ("function" event),
 * - the results the app sends back for an invoke, kept by the invoke's event id.
 */
package standin.backend.parts

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Store

object CtiActions : ActionSet {

    /** The push code whose body is a CTI event (the app's ICTITcpCode names it). */
    const val TCP_CODE = "9998"

    /** A page the app has open: where its events came from. */
    class Page(val pageName: String, val pageId: String, val bizType: String, val token: String?)

    override fun register(backend: Backend) {
        // The CTI events come in under the parts' own actions; this side reads them from the received requests.
    }

    /** The CTI event a request carries, or null if its body is none. */
    fun event(request: ActionRequest): JsonObject? =
        request.body.takeIf { it.get("eventType")?.isJsonPrimitive == true }

    /**
     * The pages open now, oldest first: every page id the app has sent a page event for (by the user of [user], if
     * given), as its last event named it.
     */
    fun openPages(user: Store.User? = null): List<Page> {
        val pages = LinkedHashMap<String, Page>()
        for (request in Backend.received()) {
            val event = event(request) ?: continue
            if (event.str("eventType") !in setOf("page", "pageAction")) continue
            if (user != null && request.token != user.token) continue
            val pageId = event.str("pageId")
            if (pageId.isEmpty()) continue
            pages.remove(pageId)
            pages[pageId] = Page(event.str("pageName"), pageId, event.str("bizType"), request.token)
        }
        return pages.values.toList()
    }

    /**
     * Calls [function] on every open page named [pageName] (of [user], if given) with [params]; returns how many
     * pushes reached the app.
     */
    fun callPage(pageName: String, function: String, params: JsonObject = JsonObject(), user: Store.User? = null): Int =
        openPages(user).filter { it.pageName == pageName }.sumOf { page ->
            push(JsonObject().apply {
                addProperty("eventType", "page")
                addProperty("eventId", Backend.store.nextId("cloud-"))
                addProperty("bizType", page.bizType)
                addProperty("pageName", page.pageName)
                addProperty("pageId", page.pageId)
                addProperty("targetName", page.pageName)
                addProperty("functionName", function)
                add("functionParams", params)
            })
        }

    /**
     * Calls [function] of the app's target [target] with [params]. With [resultTarget] and [resultFunction] it is an
     * invoke: the app sends the method's result back as a "result" event (see [resultOf]). Returns the pushed event.
     */
    fun callTarget(
        target: String,
        function: String,
        params: JsonObject = JsonObject(),
        bizType: String = "",
        resultTarget: String? = null,
        resultFunction: String? = null
    ): JsonObject {
        val event = JsonObject().apply {
            addProperty("eventType", if (resultTarget != null) "invoke" else "function")
            addProperty("eventId", Backend.store.nextId("cloud-"))
            addProperty("bizType", bizType)
            addProperty("targetName", target)
            addProperty("functionName", function)
            add("functionParams", params)
            if (resultTarget != null) {
                addProperty("resultTargetName", resultTarget)
                addProperty("resultFunctionName", resultFunction)
            }
        }
        push(event)
        return event
    }

    /** The result the app sent back for the invoke [eventId], if it did. */
    fun resultOf(eventId: String): JsonObject? {
        val results = Backend.store.table(RESULTS)
        for (request in Backend.received()) {
            val event = event(request) ?: continue
            if (event.str("eventType") == "result") {
                results[event.str("parentEventId")] = event.obj("functionParams")
            }
        }
        return results[eventId]
    }

    private const val RESULTS = "cti.results"

    /** Pushes [event] to the app; returns how many connections got it. */
    fun push(event: JsonObject): Int = Backend.push.send(TCP_CODE, event.toString())

    private fun JsonObject.str(name: String): String =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun JsonObject.obj(name: String): JsonObject =
        get(name)?.takeIf(JsonElement::isJsonObject)?.asJsonObject ?: JsonObject()
}
