/*
 * Warms the image cache for the home page at startup, and only does the work when the startup gray
 * switch is on. After the router task has run, it asks every registered IHomePreload service for
 * its preload model and queues each listed image into the loader's disk cache. Each service is
 * handled inside its own try block, so one failing service does not stop the others. The whole run
 * is also wrapped so that exceptions do not leave the task.
 */
package com.cytavel.atlas.application.task.asyn

import android.graphics.drawable.Drawable
import android.util.Log

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.RequestOptions
import com.bumptech.glideMock.request.target.Target
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask
import com.cytavel.homepage.preload.model.HomePreloadImage
import com.cytavel.homepage.preload.protocal.IHomePreload
import com.cytavel.router.HelloRouter
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.inter.ITaskPriority
import com.cytavel.startup.v2.task.inter.Priority

class PreloadImageTask : Task(), ITaskPriority {

    override fun run() {
        try {
            // Obtains the loader instance before the gray check, so the loader is set up even when
            // preloading is skipped.
            Glide.get(mContext)
            if (!StartupOptGrayTask.isGrayEnabled(mContext)) {
                return
            }
            // Both callbacks return false, so the loader still handles failure and success itself
            // and the listener adds no behaviour.
            val requestListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    return false
                }
            }
            // 预加载图片
            var preloadList = HelloRouter.getServices(IHomePreload::class.java)
            preloadList?.forEach {
                try {
                    val model = it.asyncPreloadHomeEntity(mContext)
                    if (model != null && model.preloadImages != null)
                        model.preloadImages?.let {
                            it.forEach { atom ->
                                var tmpRequest = Glide.with(mContext).load(atom.imageUrl)
                                // The size is overridden only when both width and height are
                                // positive; an image of 300 by 0 keeps the loaded size.
                                if (atom.imageHeight > 0 && atom.imageWidth > 0)
                                    tmpRequest.override(atom.imageWidth, atom.imageHeight)
                                tmpRequest = tmpRequest.listener(requestListener)
                                // DATA keeps the fetched source bytes on disk, and IMMEDIATE asks
                                // for the highest request priority.
                                tmpRequest.apply(requestOptions(atom))
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .priority(com.bumptech.glideMock.Priority.IMMEDIATE)
                                        .preload()
                            }
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                    HiLogger.e(Log.getStackTraceString(e))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the image's scale flag to a single transform, checking center-inside, then fit-center,
     * then center-outside, and the first true flag wins. When no flag is set, the default options
     * are used. Center-outside is served by centerCrop.
     */
    private fun requestOptions(atom: HomePreloadImage): RequestOptions {
        return RequestOptions().apply {
            when {
                atom.isCenterInside() -> {
                    centerInside()
                }
                atom.isFitCenter() -> {
                    fitCenter()
                }
                atom.isCenterOutside() -> {
                    centerCrop()
                }
            }
        }
    }

    override fun dependsOn(): List<Class<out Task>>? {
        return arrayListOf(UriRouterTask::class.java)
    }

    override fun getPriority(): Priority {
        return Priority.High
    }

}
