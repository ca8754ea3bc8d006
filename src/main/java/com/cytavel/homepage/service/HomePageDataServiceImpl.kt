/*
 * Caches the home grid as a JSON list of HomeGridItem stored under one key in a named SPHandle
 * store. saveGridItems merges the main and sub grid entities, converts each through createGridItem
 * and writes the JSON on the IO dispatcher of the given coroutine scope. getHomeGridItems reads
 * and parses that JSON on the calling thread. The write is asynchronous, so a read made right
 * after a save can still return the previous list. Read and write failures are reported as custom
 * tracking events and are not thrown.
 */
package com.cytavel.homepage.service

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.homepage.model.TopEnterEntity
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.routerprotocol.service.homepage.IHomePageDataService
import com.cytavel.routerprotocol.service.homepage.model.HomeGridItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomePageDataServiceImpl : IHomePageDataService {

    companion object {
        /**
         * 主页Data缓存SP
         */
        private const val HOME_PAGE_DATA_CACHE_SP = "homepage_data_SP"
        /**
         * 主页宫格ITEM缓存KEY
         */
        private const val HOME_PAGE_GRIT_ITEM_CACHE_KEY = "cacheGridItems"
    }

    /**
     * A missing key and an empty string both yield null, and so does a string Gson cannot parse,
     * after that failure is reported; the TypeToken keeps the generic element type so Gson builds
     * HomeGridItem objects.
     */
    private fun getGridItemsSync(context: Context): List<HomeGridItem>? {
        val spHandle = SPHandle.getInstance(context, HOME_PAGE_DATA_CACHE_SP)
        val itemsStr = spHandle.getString(HOME_PAGE_GRIT_ITEM_CACHE_KEY, null) ?: return null
        if (itemsStr.isEmpty()) return null
        try {
            return Gson().fromJson(itemsStr, object : TypeToken<List<HomeGridItem>>(){}.type)
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent("homeGrid_GET_ITEM_exception", "platform")
                    .putBusinessInfo("exception", e.message)
            )
        }
        return null
    }

    override fun getHomeGridItems(context: Context): List<HomeGridItem> {
        // Null from the cache becomes a new empty list, so callers never receive null.
        return getGridItemsSync(context) ?: mutableListOf()
    }

    fun saveGridItems(context: Context, coroutine: CoroutineSupport, mainGrid: List<TopEnterEntity>?, subGrid: List<TopEnterEntity>?) {
        // Building the list, serializing it and writing it all run inside this launched job, off
        // the caller's thread.
        coroutine.launch(Dispatchers.IO) {
            val items = mutableListOf<HomeGridItem>()
            // Main grid entries come first and sub grid entries follow; a null list adds nothing,
            // so two nulls store the JSON text of an empty list.
            mainGrid?.forEach {
                items.add(createGridItem(it))
            }
            subGrid?.forEach {
                items.add(createGridItem(it))
            }

            // A serialization or write failure is reported with the list size and leaves the old
            // cached value as it was.
            try {
                val itemsStr: String = Gson().toJson(items)
                SPHandle.getInstance(context, HOME_PAGE_DATA_CACHE_SP).putString(HOME_PAGE_GRIT_ITEM_CACHE_KEY, itemsStr)
            } catch (e: Exception) {
                HiUBT.getInstance().track(
                    CustomUbtEvent("homeGrid_SAVE_ITEM_exception", "platform")
                        .putBusinessInfo("exception", e.message)
                        .putBusinessInfo("size", items.size.toString())
                )
            }
        }
    }

    /**
     * Copies only these nine fields; any other field of HomeGridItem keeps its default value.
     */
    internal fun createGridItem(entity: TopEnterEntity): HomeGridItem {
        val rst = HomeGridItem()
        rst.businessType = entity.businessType
        rst.gridName = entity.gridName
        rst.bigImg = entity.bigImg
        rst.guid = entity.guid
        rst.littleImg = entity.littleImg
        rst.configType = entity.configType
        rst.businessClassify = entity.businessClassify
        rst.mainBusiness = entity.mainBusiness
        rst.mainViewStyle = entity.mainViewStyle
        return rst
    }
}
