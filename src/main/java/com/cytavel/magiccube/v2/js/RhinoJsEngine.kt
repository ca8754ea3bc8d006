package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.ext.d
import com.cytavel.magiccube.v2.js.utils.JsonUtils
import com.cytavel.magiccube.v2.template.Grammar
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function as JsFunction
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined

/**
 * [IJsEngine] on Rhino, interpreted. The script sees `data` (the card's data) and the functions
 * `openUrl(url)` (asks the card to open a link) and `log(text)`.
 */
class RhinoJsEngine(val host: Host) : IJsEngine {

    /** What the script may ask of the card. */
    interface Host {
        fun openUrl(url: String)
    }

    private val scope: ScriptableObject

    init {
        val cx = enter()
        try {
            scope = cx.initSafeStandardObjects()
            ScriptableObject.putProperty(scope, "__host", Context.javaToJS(Bridge(host), scope))
            cx.evaluateString(
                scope,
                "function openUrl(u){ __host.openUrl(String(u)); } function log(t){ __host.log(String(t)); }",
                "magiccube-prelude", 1, null
            )
        } finally {
            Context.exit()
        }
    }

    /** Methods the prelude calls on the Java side. */
    class Bridge(private val host: Host) {
        fun openUrl(url: String) = host.openUrl(url)
        fun log(text: String) = d("js: $text")
    }

    private fun enter(): Context = Context.enter().apply {
        optimizationLevel = -1
        languageVersion = Context.VERSION_ES6
    }

    fun load(logic: String?) {
        if (logic.isNullOrBlank()) return
        run { cx -> cx.evaluateString(scope, logic, "magiccube-logic", 1, null) }
    }

    private fun <T> run(block: (Context) -> T): T? {
        val cx = enter()
        return try {
            block(cx)
        } catch (e: Exception) {
            d("script failed: ${e.message}")
            null
        } finally {
            Context.exit()
        }
    }

    override fun evaluate(script: String?): String? {
        if (script.isNullOrBlank()) return null
        val source = if (Grammar.isJsTemplate(script)) Grammar.unwrapJs(script) else script
        return run { cx ->
            val value = cx.evaluateString(scope, source, "magiccube-expr", 1, null)
            if (value == null || value is Undefined) "null" else Context.toString(value)
        }
    }

    override fun callFunction(name: String, params: List<Any?>): Any? = run { cx ->
        val fn = ScriptableObject.getProperty(scope, name) as? JsFunction
            ?: throw IllegalStateException("no function $name")
        val args = params.map { toJs(cx, it) }.toTypedArray()
        Context.jsToJava(fn.call(cx, scope, scope, args), Any::class.java)
    }

    override fun updateData(data: Map<String, Any?>?) {
        val json = JsonUtils.mapToJson(data ?: emptyMap<String, Any?>()).toString()
        run { cx -> cx.evaluateString(scope, "var data = $json;", "magiccube-data", 1, null) }
    }

    private fun toJs(cx: Context, value: Any?): Any? = when (value) {
        null -> null
        is Map<*, *> -> cx.evaluateString(scope, "(${JsonUtils.mapToJson(value)})", "arg", 1, null)
        is List<*> -> cx.evaluateString(scope, "(${JsonUtils.listToJson(value)})", "arg", 1, null)
        else -> Context.javaToJS(value, scope)
    }

    override fun release() {
    }
}
