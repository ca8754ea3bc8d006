package com.cytavel.homepage.model

/**
 * @desc app模块灰度配置项
 */
@Deprecated("走sdk,不再走接口")
class AppModuleGrayConfig {
    /**
     * 是否是新的模块逻辑
     */
    var newModuleLogic = false
}
