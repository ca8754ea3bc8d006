/*
 * Preloads the top-entry icon images through Glide on a background coroutine, and reports load
 * failures as tracking events. preloadImage launches the work, and the synchronized startLoadImage
 * first builds a list with createCacheList, then passes it to preloadBitmap. createCacheList
 * writes vWidth and vHeight onto the shared entities, and preloadBitmap then uses them as the
 * request's override size, so the order matters. The public track methods each send their own
 * event name, with the image URL, or an empty string when the URL is null.
 */
package com.cytavel.homepage.compose.presenter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.RequestOptions
import com.bumptech.glideMock.request.target.Target
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.config.HomePageConstant
import com.cytavel.homepage.model.TopEnterEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TopEnterImageCache(var coroutine: CoroutineSupport) {

    companion object {
        private const val CATEGORY_ID = "platform"
        private const val EVENT_LOAD_ERROR = "platform_grid_image_cache_load_error"
        private const val EVENT_FIRST_DRAW_ERROR = "platform_grid_image_first_draw_error"
        private const val EVENT_PRELOAD_DRAW_ERROR = "platform_grid_image_preload_draw_error"
        private const val EVENT_SECOND_DRAW_ERROR = "platform_grid_image_second_draw_error"
        private const val EVENT_LOAD_DRAW_ERROR = "platform_grid_image_load_draw_error"
        const val MAX_CACHE_COUNT = 15
    }

    /**
     * 创建预加载的图片集合
     */
    private fun createCacheList(
            context: Context?,
            mainList: List<TopEnterEntity>?,
            subList: List<TopEnterEntity>,
    ): List<TopEnterEntity> {
        val mainListSize = mainList?.size ?: 0
        val width = HomePageConstant.scaleByScreen(0.1444)
        val cacheList = mutableListOf<TopEnterEntity>()
        //优先把主屏的图片加入
        mainList?.let {
            it.forEach { itemList ->
                itemList.vHeight = width
                itemList.vWidth = width
                cacheList.add(itemList)
            }
        }
        //其他列表的图片，与主屏合计最多15个icon
        subList.forEachIndexed { index, itemList ->
            if (mainListSize + index < MAX_CACHE_COUNT) {
                // 默认金刚位icon的尺寸
                var width = 0.0747
                // 新金刚位
                if (HomeCache.isTopEnter(context)) {
                    // 新金刚位icon的尺寸
                    width = 0.10185
                }
                itemList.vHeight = HomePageConstant.scaleByScreen(width)
                itemList.vWidth = HomePageConstant.scaleByScreen(width)
                cacheList.add(itemList)
            }
        }
        return cacheList
    }

    /**
     * 预加载图片
     */
    private fun preloadBitmap(context: Context?, imageCacheItems: List<TopEnterEntity>) {
        for (imageCacheItem in imageCacheItems) {
            var imageUrl = imageCacheItem.getImgUrl()
            // The URL is chosen per item by the same isTopEnter check that picked the 0.10185 size
            // in createCacheList.
            if (HomeCache.isTopEnter(context)) {
                //新金刚位必须使用appGridImg标签的底图进行预加载
                imageUrl = imageCacheItem.appGridImg
            }
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) {
                    // return, not continue: once the Activity is finishing or destroyed, all
                    // remaining items are skipped.
                    return
                }
                try {
                    Glide.with(context)
                        .load(imageUrl)
                        .apply(RequestOptions().fitCenter())
                        .override(imageCacheItem.vWidth, imageCacheItem.vHeight)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .listener(object : RequestListener<Drawable> {

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Reports the URL that was actually requested, which is appGridImg
                                // in the new top-entry layout.
                                trackPreloadGridImageLoadError(imageUrl)
                                return true
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return true
                            }

                        }).preload()
                } catch (th: Throwable) {
                    HiUBT.getInstance()
                        .track(
                            BasePointUbtEvent("loadImage,preloadBitmap", "home_error")
                                .addProperty("msg", th.message)
                        )
                }
            }
        }
    }

    /**
     * 开始初始化预加载图片
     */
    @Synchronized
    private fun startLoadImage(
            context: Context?,
            mainList: List<TopEnterEntity>?,
            subList: List<TopEnterEntity>
    ) {
        val cacheList = createCacheList(context, mainList, subList)
        preloadBitmap(context, cacheList)
    }

    /**
     * 预加载金刚位图片
     */
    fun preloadImage(
            context: Context?,
            main: List<TopEnterEntity>,
            sub: List<TopEnterEntity>,
    ) {
        coroutine.launch(Dispatchers.Default) {
            // Exceptions from building the list or checking the layout end up here; failures
            // inside a single request are already caught in preloadBitmap.
            try {
                startLoadImage(context, main, sub)
            } catch (e: Exception) {
                val failPointEntity = BasePointUbtEvent(
                    EVENT_LOAD_ERROR,
                    CATEGORY_ID
                )
                HiUBT.getInstance().track(failPointEntity)
            }
        }
    }

    /**
     * 首次加载图片错误
     */
    fun trackFirstGridImageLoadError(imageUrl: String?) {
        HiUBT.getInstance().trackEvent(
            EVENT_FIRST_DRAW_ERROR,
            CATEGORY_ID,
            mapOf("imageUrl" to (imageUrl ?: ""))
        )
    }

    /**
     * 图片缓存加载图片错误（广场第一屏的所有金刚位的缓存）
     */
    fun trackPreloadGridImageLoadError(imageUrl: String?) {
        HiUBT.getInstance().trackEvent(
            EVENT_PRELOAD_DRAW_ERROR,
            CATEGORY_ID,
            mapOf("imageUrl" to (imageUrl ?: ""))
        )
    }

    /**
     * 第二个及以上的图片错误
     */
    fun trackSecondGridImageLoadError(imageUrl: String?) {
        HiUBT.getInstance().trackEvent(
            EVENT_SECOND_DRAW_ERROR,
            CATEGORY_ID,
            mapOf("imageUrl" to (imageUrl ?: ""))
        )
    }

    /**
     * 金刚位图片加载错误
     */
    fun trackLoadGridImageLoadError(imageUrl: String?) {
        HiUBT.getInstance().trackEvent(
            EVENT_LOAD_DRAW_ERROR,
            CATEGORY_ID,
            mapOf("imageUrl" to (imageUrl ?: ""))
        )
    }

}
