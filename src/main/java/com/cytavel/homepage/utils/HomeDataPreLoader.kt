/*
 * Process-wide holder for preloaded home entries and a string-keyed cache, exposed to Java as
 * plain fields.
 */
package com.cytavel.homepage.utils

import com.cytavel.homepage.model.ModuleEntity

/**
 * 主页数据预加载
 */
object HomeDataPreLoader {



    const val TOP_ENTERS_KEY = "TOP_ENTERS_ENTITY"

    @JvmField
    var topEnterEntities = mutableListOf<ModuleEntity>()
    @JvmField
    var preloadCache: HashMap<String, Any> = hashMapOf()
}
