/*
 * Backend stand-in (see ../Backend.kt): the actions of the shared libraries — the config center (POST
 * <config gateway>/config/fetch), the A/B experiment server, the app-update check and the Lego page composer.
 * Their content lives in the store as the servers' configuration would (tables "shared.*"): config items per
 * namespace, the group of each experiment, the newest app version, and the modules of each Lego page. The tables
 * start empty (no settings, default groups, no newer version, pages without modules); a test fills what it needs.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply

object SharedActions : ActionSet {

    /** namespace -> {"items":[{"key","value","conditions":[...]}]} */
    const val CONFIG = "shared.config"
    /** experimentId -> {"groupId","params":{...}} */
    const val EXPERIMENTS = "shared.experiments"
    /** "latest" -> the newest version: {"appVersion","url","size","desc","updateType","needRemind"} */
    const val VERSIONS = "shared.versions"
    /** pageCode -> {"modules":[{"moduleKey","moduleName","needCache","moduleData","dslUrl"}]} */
    const val LEGO_PAGES = "shared.legoPages"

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
            val experimentId = request.string("experimentId") ?: return@on Reply.fail(1, "experimentId missing")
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

        // The modules of a Lego page, those of the asked keys when keys are given.
        backend.on("platform.lego.compose") { request ->
            val page = request.string("pageCode") ?: return@on Reply.fail(1, "pageCode missing")
            val keys = request.body.getAsJsonArray("moduleKey")?.map { it.asString }?.toSet()
            val modules = JsonArray()
            store.table(LEGO_PAGES)[page]?.getAsJsonArray("modules")?.forEach { module ->
                val key = module.asJsonObject.get("moduleKey")?.asString
                if (keys == null || keys.contains(key)) modules.add(module.deepCopy())
            }
            Reply.ok(modules)
        }
    }
}
