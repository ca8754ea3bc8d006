/*
 * Stand-in for the app's backend (its HTTP gateways and TCP push server), for runs and tests on this machine.
 * A plain local HTTP server on loopback (JDK com.sun.net.httpserver) answers each action the app posts with JSON shaped
 * like the entity the app parses ({"code":0,"msg":...,"data":...}), built from the request and the in-memory [Store].
 * Actions are answered by handlers registered per part: each part has one file in package standin.backend.parts
 * named <Part>Actions (an [ActionSet]); the backend finds them all at start. An action without a handler gets a failure
 * code and is logged. [PushServer] is the TCP push channel.
 * The data a plain run starts with (places, the home page's modules and pages, card templates, ...) is shipped as
 * stubs/backend/data.json ({"<table>": {"<id>": record}}; the setting app.backend.data names another file); the store
 * is filled from it when the backend starts and again on each [Backend.reset].
 */
package standin.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.JarURLConnection
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/** Answers one action. */
fun interface ActionHandler {
    fun handle(request: ActionRequest): Reply
}

/** The actions of one part; a part's file `standin/backend/parts/<Part>Actions.kt` holds one `object <Part>Actions : ActionSet`. */
interface ActionSet {
    fun register(backend: Backend)
}

/** One request the app posted. [gateway] is the first path segment (the gateway's business type), [body] the JSON body. */
class ActionRequest(val action: String, val gateway: String, val path: String, val body: JsonObject) {

    val token: String? get() = string("token")

    fun string(name: String): String? =
        body.get(name)?.takeIf { it.isJsonPrimitive }?.asString

    fun int(name: String): Int? = string(name)?.toIntOrNull()

    fun obj(name: String): JsonObject? = body.get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    /** The signed-in user the request's token belongs to, if any. */
    fun user(): Store.User? = token?.let { Backend.store.userByToken(it) }
}

/** A gateway answer. */
class Reply private constructor(val code: Int, val msg: String?, val data: Any?) {

    fun toJson(gson: Gson): JsonObject = JsonObject().apply {
        addProperty("code", code)
        if (msg != null) addProperty("msg", msg)
        if (data != null) add("data", if (data is JsonElement) data else gson.toJsonTree(data))
    }

    companion object {
        @JvmStatic
        fun ok(data: Any? = null): Reply = Reply(0, "成功", data)

        @JvmStatic
        fun fail(code: Int, msg: String): Reply = Reply(code, msg, null)

        /** The answer to a call that needs a signed-in user and has no valid token (the gateway's code 103). */
        @JvmStatic
        fun notLoggedIn(): Reply = Reply(103, "登录已失效，请重新登录", null)
    }
}

object Backend {

    /** Code of an answer to an action that has no handler. */
    const val UNKNOWN_ACTION = 404
    /** The answer to a call that needs a signed-in user and carries no token at all (103 is for a token it no longer takes). */
    const val NOT_SIGNED_IN = 401
    /**
     * Store table (shipped in data.json) of the web pages the app and the stand-in's data open: the start of the page's
     * address (path, and query where it names the page) -> {"title": the name the app's link gives it}.
     */
    const val WEB_PAGES = "web.pages"

    private const val URL_PROPERTY = "app.backend.url"
    private const val PUSH_PROPERTY = "app.push.address"
    private const val DATA_PROPERTY = "app.backend.data"

    val gson: Gson = GsonBuilder().serializeNulls().create()
    val store = Store()
    val push = PushServer()

    private val actions = ConcurrentHashMap<String, ActionHandler>()
    private val paths = ConcurrentHashMap<String, ActionHandler>()
    private val pages = ConcurrentHashMap<String, String>()
    private val received = Collections.synchronizedList(ArrayList<ActionRequest>())
    private var server: HttpServer? = null

    /**
     * Starts the backend (once) on a free loopback port, points the app at it (system properties app.backend.url and
     * app.push.address, which com.cytavel.gateway.enviroment.BackendSetting reads) and returns its URL.
     */
    @JvmStatic
    @Synchronized
    fun start(): String = start(lastPort)

    /** A restart keeps the address, as a real server's does: clients that the app built before still reach it. */
    private var lastPort = 0

    @JvmStatic
    @Synchronized
    fun start(port: Int): String {
        server?.let {
            // a test sandbox of its own loads another copy of this class, whose server may have taken the settings
            System.setProperty(URL_PROPERTY, url())
            System.setProperty(PUSH_PROPERTY, "127.0.0.1:${push.port}")
            return url()
        }
        val http = try {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        } catch (e: java.net.BindException) {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        }
        lastPort = http.address.port
        http.createContext("/") { exchange -> serve(exchange) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        http.start()
        server = http
        push.start()
        System.setProperty(URL_PROPERTY, url())
        System.setProperty(PUSH_PROPERTY, "127.0.0.1:${push.port}")
        store.load(data)
        loadActionSets()
        return url()
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        push.stop()
        System.clearProperty(URL_PROPERTY)
        System.clearProperty(PUSH_PROPERTY)
    }

    @JvmStatic
    fun url(): String = "http://127.0.0.1:" + (server?.address?.port ?: error("backend not started"))

    /** Registers the handler of [action] (a later registration replaces an earlier one). */
    fun on(action: String, handler: ActionHandler) {
        actions[action] = handler
    }

    /** Registers the handler of requests to [path] that carry no action (e.g. a secret-key URL). */
    fun onPath(path: String, handler: ActionHandler) {
        paths[path] = handler
    }

    /** Serves [html] as the web page at [path] (what the app's web views load there). */
    fun onPage(path: String, html: String) {
        pages[path] = html
    }

    /** The requests received so far, oldest first. */
    fun received(): List<ActionRequest> = synchronized(received) { ArrayList(received) }

    /** The requests received so far for [action]. */
    fun received(action: String): List<ActionRequest> = received().filter { it.action == action }

    /** Forgets the stored data and the received requests (handlers stay); the shipped data is put back. */
    @JvmStatic
    fun reset() {
        store.clear()
        store.load(data)
        received.clear()
    }

    /** The shipped starting data, read once (from the working directory, which is the project's). */
    private val data: JsonObject by lazy {
        val file = File(System.getProperty(DATA_PROPERTY) ?: "stubs/backend/data.json")
        JsonParser.parseString(file.readText(Charsets.UTF_8)).asJsonObject
    }

    private fun serve(exchange: HttpExchange) {
        exchange.use {
            val path = exchange.requestURI.path ?: "/"
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = try {
                JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            } catch (e: Exception) {
                JsonObject()
            }
            val action = body.get("action")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
            val gateway = path.trim('/').substringBefore('/')
            val request = ActionRequest(action, gateway, path, body)
            received.add(request)
            val address = path + (exchange.requestURI.rawQuery?.let { "?$it" } ?: "")
            if (action.isEmpty()) (pages[path] ?: webPage(address))?.let { return send(exchange, "text/html", it) }
            val handler = if (action.isNotEmpty()) actions[action] else paths[path]
            val reply = try {
                handler?.handle(request) ?: Reply.fail(UNKNOWN_ACTION, "暂不支持该功能")
            } catch (e: Exception) {
                System.err.println("[backend stand-in] " + action.ifEmpty { path } + " failed: " + e)
                Reply.fail(500, "服务繁忙，请稍后再试")
            }.let { if (it.code == 103 && request.token.isNullOrEmpty()) Reply.fail(NOT_SIGNED_IN, "请先登录") else it }
            if (handler == null) System.err.println("[backend stand-in] no handler for " + action.ifEmpty { path })
            send(exchange, "application/json", gson.toJson(reply.toJson(gson)))
        }
    }

    /** A plain web page titled [title], with [body] (HTML) under its heading. */
    fun page(title: String, body: String = ""): String =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>"

    /**
     * The plain page of the longest start of [address] that [WEB_PAGES] names, if any. The pages of a single-page app are
     * named by their route after '#', which the browser does not send: their page takes its title from the route.
     */
    private fun webPage(address: String): String? {
        val titles = store.table(WEB_PAGES).mapValues { it.value.get("title").asString }
        val routes = titles.filterKeys { it.contains('#') && address.startsWith(it.substringBefore('#')) }.mapKeys { it.key.substringAfter('#') }
        if (routes.isNotEmpty()) return page(routes.values.first(), "<script>var t=" + gson.toJson(routes) + ";for(var r in t)if(location.hash" +
            ".indexOf('#'+r)==0)document.title=document.querySelector('h1').textContent=t[r];</script>")
        return titles.filterKeys { address.startsWith(it) }.maxByOrNull { it.key.length }?.let { page(it.value) }
    }

    private fun send(exchange: HttpExchange, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** Registers every standin.backend.parts.*Actions object found on the class path. */
    private fun loadActionSets() {
        val loader = Backend::class.java.classLoader
        val dir = "standin/backend/parts"
        val names = sortedSetOf<String>()
        for (url in loader.getResources(dir)) {
            when (url.protocol) {
                "file" -> File(url.toURI()).list()?.forEach { names.add(it) }
                "jar" -> (url.openConnection() as JarURLConnection).jarFile.use { jar ->
                    jar.entries().asSequence().map { it.name }.filter { it.startsWith("$dir/") }
                        .forEach { names.add(it.removePrefix("$dir/")) }
                }
            }
        }
        names.filter { it.endsWith("Actions.class") && !it.contains('$') }.forEach { file ->
            val cls = Class.forName("standin.backend.parts." + file.removeSuffix(".class"), true, loader)
            val set = cls.getField("INSTANCE").get(null) as? ActionSet ?: return@forEach
            set.register(this)
        }
    }
}
