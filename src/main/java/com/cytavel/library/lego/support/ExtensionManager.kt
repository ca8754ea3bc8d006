package com.cytavel.library.lego.support

import android.content.Context
import com.cytavel.library.lego.protocol.IModule

/**
 * The page extension settings that apply to one module.
 */
class ExtensionManager(val context: Context?, val module: IModule) {

    private val config = HashMap<String, Any?>()

    fun applyConfig(extensionConfig: Map<String, Any?>?) {
        config.clear()
        extensionConfig?.let { config.putAll(it) }
    }

    fun get(key: String): Any? = config[key]
}
