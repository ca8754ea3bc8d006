/*
 * Builds the list of top-grid icons to fetch before the home page shows, taking them from the lego
 * module cache stored under "HOMEPAGE". asyncPreloadHomeEntity reads that cache into cacheHolder,
 * finds the key-position module through getTopGridEntity and sizes each icon by the top-enter
 * setting. getCacheData returns that same list for any page key, and stays null until
 * asyncPreloadHomeEntity has run with a non-null context.
 */
package com.cytavel.homepage.service

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.config.HomePageConstant
import com.cytavel.homepage.model.TopGridEntity
import com.cytavel.homepage.preload.model.HomePreloadEntity
import com.cytavel.homepage.preload.model.HomePreloadImage
import com.cytavel.homepage.preload.protocal.IHomePreload
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IPreLoadDataService
import com.cytavel.library.lego.engine.support.cache.ModuleCacheManager

class LegoCachePreload: IHomePreload, IPreLoadDataService {

    /**
     * Volatile so the list written during preload is visible to getCacheData callers on other
     * threads.
     */
    @Volatile
    var cacheHolder: List<ModuleEntity>? = null

    override fun asyncPreloadHomeEntity(context: Context?): HomePreloadEntity? {
        context ?: return null
        // Stored before parsing, so getCacheData still returns the raw cache when the grid lookup
        // below fails or finds nothing.
        cacheHolder = ModuleCacheManager(context, "HOMEPAGE").cachedModuleEntity
        try {
            val topGridEntity = getTopGridEntity(cacheHolder)
            topGridEntity ?: return null
            topGridEntity.gridList ?: return null


            val gridList = topGridEntity.gridList
            // Counts the queued images, at most 15 in total
            var num = 0
            val entity = HomePreloadEntity()
            entity.preloadImages = ArrayList()
            // Up to 5 non-sub-enter items come first at the larger size, then every item again at
            // the smaller size until 15 are queued; e.g. 8 items with 3 non-sub-enter give 3 + 8 =
            // 11 images, and those 3 URLs appear at both sizes.
            if (!HomeCache.isTopEnter(context)) {
                gridList?.forEach {
                    val image = HomePreloadImage()
                    if (!it.isSubEnters() && num < 5) {
                        image.imageHeight = HomePageConstant.scaleByScreen(0.1444)
                        image.imageWidth = HomePageConstant.scaleByScreen(0.1444)
                        image.imageUrl = it.getImgUrl()
                        image.fitCenter()
                        entity.preloadImages.add(image)
                        num++
                    }
                }
                gridList?.forEach {
                    val image = HomePreloadImage()
                    if (num < 15) {
                        image.imageHeight = HomePageConstant.scaleByScreen(0.0747)
                        image.imageWidth = HomePageConstant.scaleByScreen(0.0747)
                        image.imageUrl = it.getImgUrl()
                        image.fitCenter()
                        entity.preloadImages.add(image)
                        num++
                    }
                }
            } else {
                // Top-enter shows at most the first 15 items, all at base size and using
                // appGridImg instead of getImgUrl.
                for (i in gridList!!.indices) {
                    if (i >= gridList.size || i >= 15) {
                        break
                    }
                    val it = gridList[i]
                    val image = HomePreloadImage()
                    image.imageHeight = HomePageConstant.getBaseSize()
                    image.imageWidth = HomePageConstant.getBaseSize()
                    image.imageUrl = it.appGridImg
                    image.fitCenter()
                    entity.preloadImages.add(image)
                }
            }
            return entity
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun preloadCacheSync(context: Context, pageKey: String) {
    }

    override fun getCacheData(pageKey: String): List<ModuleEntity>? = cacheHolder

    /**
     * Returns the first module with a matching key, converted by writing its moduleData to JSON
     * and reading that back as TopGridEntity; the return inside the inline forEach and apply
     * leaves this function. It returns null if the list is null or nothing matches.
     */
    private fun getTopGridEntity(cachedModuleEntity: List<ModuleEntity>?): TopGridEntity? {
        cachedModuleEntity ?: return null
        cachedModuleEntity.forEach {
            if ("homepage_keyposition" == it.moduleKey) {
                Gson().apply {
                    return fromJson(
                        toJson(it.moduleData),
                        object : TypeToken<TopGridEntity?>() {}.type
                    )
                }
            }
        }
        return null
    }
}
