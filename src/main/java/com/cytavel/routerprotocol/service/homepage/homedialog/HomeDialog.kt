package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import java.lang.ref.WeakReference

/**
 * The home page's pop-up queue: shows the pop-ups it is given one after another. Each one goes to
 * the handler found for its name (first one registered with [register], then [resolver], then a
 * router service of that key); a pop-up without a handler is passed over. The next pop-up starts
 * when the handler reports the current one ended (see [IHomeDialogCallback]).
 */
class HomeDialog(
    private val context: Context,
    private val resolver: (String) -> IHomeDialogHandler? = { null }
) {
    /** Tells handlers whether the home page is on screen. */
    var homeVisible: () -> Boolean = { true }

    private val pending = ArrayDeque<HomeDialogEntity>()
    private var current: Callback? = null
    private var paused = false

    init {
        active = WeakReference(this)
    }

    /** Key of the pop-up on screen or being prepared, or null. */
    val currentKey: String? get() = current?.key

    /** Adds [dialogs] after those waiting (a name already waiting or showing is not added twice). */
    fun show(dialogs: List<HomeDialogEntity>) {
        dialogs.forEach { entity ->
            val name = entity.name
            if (name != current?.key && pending.none { it.name == name }) {
                pending.addLast(entity)
            }
        }
        next()
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        next()
    }

    /** Drops the waiting pop-ups; one on screen stays until its handler ends it. */
    fun clear() {
        pending.clear()
    }

    fun release() {
        clear()
        current = null
        if (active?.get() === this) active = null
    }

    private fun findHandler(key: String): IHomeDialogHandler? =
        HomeDialogStaticHolder.getHandler(key)
            ?: resolver(key)
            ?: HelloRouter.getService(IHomeDialogHandler::class.java, key)

    private fun next() {
        if (paused || current != null) return
        while (current == null) {
            val entity = pending.removeFirstOrNull() ?: return
            val key = entity.name ?: continue
            val handler = try {
                findHandler(key)
            } catch (e: Exception) {
                null
            } ?: continue
            val callback = Callback(key)
            current = callback
            try {
                handler.intercept(context, entity.data, callback)
            } catch (e: Exception) {
                callback.onError(e.message ?: e.javaClass.simpleName)
            }
        }
    }

    private fun dismissKey(key: String?) {
        val callback = current ?: return
        if (key == null || key == callback.key) callback.onDismiss()
    }

    private inner class Callback(val key: String) : IHomeDialogCallback {
        var shown = false
        var ended = false

        private fun end(dropRest: Boolean = false) {
            if (ended) return
            ended = true
            if (current === this) {
                current = null
                if (dropRest) pending.clear()
                next()
            }
        }

        override fun dialogKey(): String = key
        override fun isHomeVisible(): Boolean = homeVisible()
        override fun onShow() {
            shown = true
        }
        override fun onDismiss() = end()
        override fun onClose() = end()
        override fun onDo() = end()
        override fun onConfirm() = end()
        override fun onJump() = end()
        override fun onSuccess() = end()
        override fun onSkip(reason: String?) = end()
        override fun onFailed(reason: String?) = end()
        override fun onError(reason: String?) = end()
        override fun onShowFailed(reason: String?) = end()
        override fun onAbort(reason: String?) = end()
        override fun onInterrupt() = end(dropRest = true)
    }

    companion object {
        private const val SP_NAME = "home_dialog"
        private const val KEY_AGGREGATION = "aggregation_enabled"

        private var active: WeakReference<HomeDialog>? = null

        @JvmStatic
        fun register(key: String, handler: IHomeDialogHandler) = HomeDialogStaticHolder.putHandler(key, handler)

        @JvmStatic
        fun unregister(key: String) = HomeDialogStaticHolder.removeHandler(key)

        /** Ends the pop-up of [key] if it is the one on screen (null: whichever is). */
        @JvmStatic
        fun dismiss(key: String?) {
            active?.get()?.dismissKey(key)
        }

        /**
         * With aggregation on, the server sends the grid guides with the other pop-ups and the
         * queue shows them; a view shows its guide itself only when it is off.
         */
        @JvmStatic
        fun canShowGuide(context: Context?): Boolean = !isAggregationEnabled(context)

        @JvmStatic
        fun isAggregationEnabled(context: Context?): Boolean =
            context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.getBoolean(KEY_AGGREGATION, false) ?: false

        @JvmStatic
        fun setAggregationEnabled(context: Context?, enabled: Boolean) {
            context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.edit()?.putBoolean(KEY_AGGREGATION, enabled)?.apply()
        }
    }
}
