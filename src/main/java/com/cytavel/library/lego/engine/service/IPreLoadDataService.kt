package com.cytavel.library.lego.engine.service

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Reads a page's cached modules ahead of the page, so the page can show them at once.
 */
interface IPreLoadDataService {
    fun preloadCacheSync(context: Context, pageKey: String)
    fun getCacheData(pageKey: String): List<ModuleEntity>?
}
