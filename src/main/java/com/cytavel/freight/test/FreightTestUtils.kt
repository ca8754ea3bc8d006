/*
 * Runs the callback only when the environment is neither "pro" nor "pre"; every other value runs
 * it.
 */
package com.cytavel.freight.test

import com.cytavel.freight.config.FreightComponent

/**
 * 测试工具
 */
internal object FreightTestUtils {

    fun runOutsideProd(callback: () -> Unit) {
        if (FreightComponent.env != "pro" && FreightComponent.env != "pre") {
            callback.invoke()
        }
    }
}
