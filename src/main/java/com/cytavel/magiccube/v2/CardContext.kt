/*
 * Holds the per-card state shared by the rendering pieces, namely the style model, the JS and
 * virtual node engines and two configs. It also owns a main-thread Handler, and runOnMainThread
 * posts work from other threads through it, which is what lets cancelPendingCallbacks drop that
 * work.
 */
package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.reports.session.SessionResult

class CardContext {
    var styleModel: StyleModel? = null
    var jsEngine: IJsEngine? = null
    var vNodeEngine: IVNodeEngine? = null
    var magicConfig: MagicConfig?  = null

    /**
     * One Handler per card lets cancelPendingCallbacks clear only this card's posted work and
     * leave other users of the main looper alone.
     */
    private val handler = Handler(Looper.getMainLooper())
    var sessionConfig: MagicConfig? = null

    fun setStyleModel2(styleModel: StyleModel) {
        this.styleModel = styleModel
    }

    fun setMagicConfig2(config: MagicConfig?) {
        this.magicConfig = config
    }

    fun setSessionConfig2(config: MagicConfig?) {
        sessionConfig = config
    }

    /**
     * On the main thread the runnable runs before this returns. Otherwise it is queued, and it
     * never runs if cancelPendingCallbacks is called first.
     */
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    fun isSessionMatched(session: SessionResult): Boolean {
        // Returns false when no session config or no session result is set; otherwise the stored
        // result decides the match.
        return sessionConfig?.sessionResult?.matches(session) ?: false
    }

    fun cancelPendingCallbacks() {
        // A null token removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    fun clearStyleModel() {
        styleModel = null
    }
}
