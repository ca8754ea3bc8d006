/*
 * Holds the environment tag chosen at module start; the default is "pro".
 */
package com.cytavel.freight.config

object FreightComponent {
    var env: String = "pro"

    /**
     * 初始化 bundle 传递的环境变量
     */
    fun initEnv(envTag: String) {
        env = envTag
    }
}
