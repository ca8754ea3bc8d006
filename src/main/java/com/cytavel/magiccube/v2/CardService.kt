package com.cytavel.magiccube.v2

import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.runTask
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.reports.session.SessionResult
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches a card's template (from the cache, else over HTTP off the main thread) and, for
 * dynamic cards, starts its script engine. Failures come back with a
 * [DSLParser.ErrorCode] and a message.
 */
class CardService(private val cardContext: CardContext) {

    fun getCachedStyle(url: String): StyleModel? = StyleManager.get(url)

    fun cacheStyle(url: String, model: StyleModel) = StyleManager.put(url, model)

    fun loadStyle(
        url: String,
        onSuccess: (StyleModel) -> Unit,
        onFailed: (String, Int, String?) -> Unit
    ) {
        getCachedStyle(url)?.takeIf { it.isValid() }?.let {
            it.fromCache = true
            onSuccess(it)
            return
        }
        runTask {
            val text = try {
                download(url)
            } catch (e: Exception) {
                onFailed(url, DSLParser.ErrorCode.DOWNLOAD_FAIL, e.message)
                return@runTask
            }
            val model = StyleModel().apply {
                styleUrl = url
                styleString = text
            }
            if (!model.isValidViewModel()) {
                onFailed(url, DSLParser.ErrorCode.INVALID_STYLE, "template does not parse")
                return@runTask
            }
            cacheStyle(url, model)
            onSuccess(model)
        }
    }

    fun loadStyleWithEngine(
        url: String,
        sessionResult: SessionResult?,
        initializer: JSEngineInitializer,
        onSuccess: (StyleModel, IJsEngine, Map<String, Any?>?) -> Unit,
        onFailed: (String, Int, String?) -> Unit
    ) {
        loadStyle(url, { style ->
            val engine = try {
                initializer.withLogic(style.layoutModel?.logic).build(true)
                    .also { cardContext.jsEngine = it }
            } catch (e: Exception) {
                onFailed(url, DSLParser.ErrorCode.JS_LOAD_FAILED, e.message)
                return@loadStyle
            }
            onSuccess(style, engine, null)
        }, onFailed)
    }

    private fun download(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IllegalStateException("http $code")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
