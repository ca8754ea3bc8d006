package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import java.lang.ref.WeakReference

/** Builds a card's [IJsEngine]: its script, its data, and links opened through the card. */
class JSEngineInitializer {
    private var card: WeakReference<MagicCard>? = null
    private var config: MagicConfig? = null
    private var data: Data? = null
    private var logic: String? = null

    fun withCard(card: MagicCard) = apply { this.card = WeakReference(card) }
    fun withConfig(config: MagicConfig) = apply { this.config = config }
    fun withData(data: Data) = apply { this.data = data }
    fun withLogic(logic: String?) = apply { this.logic = logic }

    /** [dynamic]: the script is the template's whole logic, which may also change the data. */
    fun build(dynamic: Boolean): IJsEngine {
        val host = CardHost(config)
        val engine = RhinoJsEngine(host)
        engine.updateData(data?.originHashMapData())
        engine.load(logic)
        return engine
    }

    private class CardHost(var config: MagicConfig?) : RhinoJsEngine.Host {
        override fun openUrl(url: String) {
            val listener = config?.onClickListener ?: return
            com.cytavel.magiccube.utils.execute { listener(url) }
        }
    }

    companion object {
        /** Points an engine built ahead (preloaded) at [card] and its [config]. */
        @JvmStatic
        fun bindCard(engine: IJsEngine, config: MagicConfig, card: MagicCard) {
            ((engine as? RhinoJsEngine)?.host as? CardHost)?.config = config
        }
    }
}
