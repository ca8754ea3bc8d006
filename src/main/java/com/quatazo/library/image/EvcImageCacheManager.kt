/*
 * Downloads a fixed set of named assets and single image URLs into the app's internal files
 * directory, and warms Glide's cache for other URLs. preloadDefaults and startUrlDownload queue
 * DownloadRequestInfo jobs with FileDownloadManager, each tagged with an action string.
 * downloadReceiver listens for those actions and, when a DownloadInfo reports completion, stores
 * its target file in SPHandle under a key derived from the download URL. The preload methods never
 * touch files on disk and only ask Glide to fetch and cache. Two volatile flags make the batch
 * start and the receiver registrations happen once until unregister clears them, and getOrCreate
 * hands out one instance bound to the application.
 */
package com.quatazo.library.image

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.Utils
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.filemanager.FileManagerHelper
import com.cytavel.filemanager.download.FileDownloadManager
import com.cytavel.filemanager.download.DownloadStatus
import com.cytavel.filemanager.download.entity.DownloadInfo
import com.cytavel.filemanager.download.entity.DownloadRequestInfo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle

import java.io.File
import java.net.URISyntaxException

/**
 * 图片预下载管理器。
 *
 * 单例模式，持有 Application Context。
 * 通过 FileDownloadManager 预下载关键图片到 App 内部存储，
 * 并通过 Glide 预加载图片。
 */
class EvcImageCacheManager(private val context: Context) {

    /**
     * Set once the default batch has been queued and reset only by unregister; it is volatile
     * because preloadDefaults reads it outside the lock on its fast path.
     */
    @Volatile
    private var initialized = false

    /**
     * Records whether downloadReceiver already has an imageUrlAction filter, so repeated
     * startUrlDownload calls register it only once; unregister resets it.
     */
    @Volatile
    private var urlReceiverRegistered = false

    // ==================== 公开 API ====================

    /**
     * 启动 Higo 默认资源预下载（1 个 JSON、14 个 webp、1 个 GIF）。
     * 使用 synchronized + initialized flag 保证只执行一次。
     */
    fun preloadDefaults() {
        // Fast path without locking once the batch has been queued.
        if (initialized) return
        synchronized(this) {
            // Checked again under the lock because two threads can both pass the first check; only
            // the first to get here queues the batch.
            if (initialized) return
            // The flag is set before anything is queued, so an exception while building requests
            // still leaves the batch marked as done.
            initialized = true

            // Queues all 16 preset names in one chain; each buildImageRequestInfo call turns a
            // name into a download URL plus a same-named target file in filesDir, and start
            // launches the whole batch.
            FileDownloadManager.instance
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoBlePairJson))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoMatchErrorBg))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoMatchErrorTip))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoBleStatusIos))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoBleStatusAndroid))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoBlePermissionSecond))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoNetStatusIos))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoNetStatusAndroidAlt))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoSuccessGuide))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoMatchSuccessBg))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoMatchSuccessTip))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoPermissionBle))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoPermissionGps))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoGpsPermission))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoCopyConfirm))
                .addRequest(buildImageRequestInfo(EvcImageConfig.higoBlePairAndroidGif))
                .start(context)

            // 注册 LocalBroadcastManager 接收器
            val lbm = LocalBroadcastManager.getInstance(context)
            val intentFilter = IntentFilter().apply {
                addAction(imageAction)
            }
            // This runs inside the once-only block, so each initialization adds exactly one
            // imageAction filter for the receiver.
            lbm.registerReceiver(downloadReceiver, intentFilter)
        }
    }

    /**
     * 通过 URL 预下载单图。
     * 下载完成后通过 LocalBroadcastReceiver 写入 SPHandle。
     *
     * @param imageUrl 图片 URL（为空时忽略）
     */
    fun startUrlDownload(imageUrl: String?) {
        // Null or empty URLs return before any request is queued or any receiver is registered.
        if (imageUrl.isNullOrEmpty()) return

        // Uses the same monitor as preloadDefaults, so the flag check and registration below
        // cannot interleave with another caller.
        synchronized(this) {
            FileDownloadManager.instance
                .addRequest(buildUrlRequestInfo(imageUrl))
                .start(context)

            // 注册 URL 级别的广播接收器
            val lbm = LocalBroadcastManager.getInstance(context)
            val intentFilter = IntentFilter().apply {
                addAction(imageUrlAction)
            }
            // Every call queues a download, but only the first registers the receiver for
            // imageUrlAction; on later calls the filter built above is dropped.
            if (!urlReceiverRegistered) {
                lbm.registerReceiver(downloadReceiver, intentFilter)
                urlReceiverRegistered = true
            }
        }
    }

    /**
     * 转换后 URL 预加载（Glide 直接预加载）。
     * 会先通过 FileManagerHelper 转换 URL 参数。
     */
    fun preloadConverted(urls: List<String>?) {
        // A null list does nothing; empty strings are skipped, and every other entry is converted
        // and then passed to Glide one at a time.
        urls?.forEach { url ->
            if (url.isNotEmpty()) {
                val convertedUrl = FileManagerHelper.instance.convertUrl(url)
                preloadImage(convertedUrl)
            }
        }
    }

    /**
     * 单个 URL 经 FileManagerHelper 转换后预加载（为空时忽略）。
     */
    fun preloadConvertedUrl(url: String?) {
        if (!url.isNullOrEmpty()) {
            preloadImage(FileManagerHelper.instance.convertUrl(url))
        }
    }

    /**
     * 预加载转换后的 URL（带图片质量参数）。
     * 会先通过 FileManagerHelper 转换。
     *
     * @param url 原始 URL
     * @param quality 图片质量（默认 ImageQuality100）
     * @param autoQuality 传给 FileManagerHelper 的开关（默认 true）
     */
    @Throws(URISyntaxException::class)
    fun preloadWithQuality(
        url: String?,
        quality: FileManagerHelper.ImageQuality? = FileManagerHelper.ImageQuality.ImageQuality100,
        autoQuality: Boolean? = true
    ) {
        // Returns before conversion, so an empty URL never reaches convertUrl.
        if (url.isNullOrEmpty()) return
        // quality and autoQuality are forwarded exactly as given, including null if the caller
        // passes null.
        val converted = FileManagerHelper.instance.convertUrl(url, quality, autoQuality)
        preloadImage(converted)
    }

    /**
     * 批量预加载 URL 列表（Glide 直接预加载）。
     */
    fun preloadUrls(imageUrls: List<String>?) {
        // Unlike preloadConverted, entries are neither converted nor filtered, so empty strings go
        // straight to preloadImage.
        imageUrls?.forEach { preloadImage(it) }
    }

    /**
     * 获取缓存文件对象（App 内部 files 目录）。
     *
     * @param fileName 文件名
     * @return File 对象
     */
    fun getCacheFile(fileName: String = ""): File {
        // The path comes from the application's filesDir, not the constructor's context. For
        // "a.webp" the result is filesDir plus "/a.webp"; the default empty name gives the files
        // directory itself, because File drops the trailing slash.
        val filePath = Utils.getApp().filesDir.toString() + "/" + fileName
        return File(filePath)
    }

    /**
     * 注销接收器。
     */
    fun unregister() {
        val lbm = LocalBroadcastManager.getInstance(context)
        // Removes every filter registered for downloadReceiver, so both the imageAction and
        // imageUrlAction registrations go.
        lbm.unregisterReceiver(downloadReceiver)
        // Clearing both flags lets a later preloadDefaults queue the batch and register again, and
        // lets the next startUrlDownload register again.
        initialized = false
        urlReceiverRegistered = false
    }

    /**
     * 图片预加载（Glide）。
     */
    fun preloadImage(imgUrl: String?) {
        Logger.log("EvcPreload", "预加载：$imgUrl")
        // Nothing is returned and the listener only logs. DiskCacheStrategy.ALL asks for all disk
        // caching, so a later load of the same URL can be served from cache.
        Glide.with(context)
            .load(imgUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.log("EvcPreload", "预加载失败")
                    // Both callbacks return true, which marks the event as handled by this
                    // listener.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.log("EvcPreload", "预加载完成")
                    return true
                }
            })
            .preload()
    }

    // ==================== LocalBroadcastReceiver ====================

    /**
     * 下载状态广播接收器。
     * 监听两种 Action：预设图预下载、URL 预下载；下载完成后写入 SPHandle。
     */
    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Intents that are null or have no action are ignored.
            intent ?: return
            val action = intent.action ?: return

            when (action) {
                imageAction -> {
                    // The extra is read as a Serializable and used only if it is a DownloadInfo;
                    // any other payload is dropped without logging.
                    val downloadFile = intent.getSerializableExtra("EXTRA_DOWNLOAD_FILE")
                    if (downloadFile is DownloadInfo) {
                        Logger.error(
                            "EvcDownload",
                            "EvcImageCacheManager-DownloadStatus-code: ${downloadFile.statusCode}"
                        )
                        // Only the complete and fail codes are acted on; any other status is
                        // logged above and otherwise ignored.
                        when (downloadFile.statusCode) {
                            DownloadStatus.StatusComplete.statusCode -> {
                                // Preset files are keyed by the text after the last slash of the
                                // download URL, so a URL ending in /icon_higo_success_guide.webp
                                // gives the key icon_higo_success_guide.webp.
                                SPHandle.getInstance(context).put(
                                    downloadFile.downloadUrl.substringAfterLast("/"),
                                    downloadFile.targetFile
                                )
                                Logger.error(
                                    "EvcDownload",
                                    "EvcImageCacheManager下载完成downloadUrl.substringAfterLast: ${downloadFile.downloadUrl.substringAfterLast("/")}"
                                )
                                Logger.error(
                                    "EvcDownload",
                                    "EvcImageCacheManager下载完成targetFile: ${downloadFile.targetFile}"
                                )
                                Logger.error(
                                    "EvcDownload",
                                    "EvcImageCacheManager下载完成downloadUrl: ${downloadFile.downloadUrl}"
                                )
                            }
                            DownloadStatus.StatusFail.statusCode -> {
                                Logger.error(
                                    "EvcDownload",
                                    "EvcImageCacheManager下载失败: ${downloadFile.downloadUrl}"
                                )
                            }
                        }
                    }
                }
                imageUrlAction -> {
                    // Same payload check as the preset branch; the two branches differ only in how
                    // the SPHandle key is built.
                    val downloadFile = intent.getSerializableExtra("EXTRA_DOWNLOAD_FILE")
                    if (downloadFile is DownloadInfo) {
                        Logger.error(
                            "EvcDownload",
                            "EvcImageCacheManager-DownloadStatus-code: ${downloadFile.statusCode}"
                        )
                        when (downloadFile.statusCode) {
                            DownloadStatus.StatusComplete.statusCode -> {
                                // URL downloads are keyed by the MD5 of the download URL.
                                // buildUrlRequestInfo uses the same encoding for the file name, so
                                // key and file name agree when the broadcast carries the URL that
                                // was requested.
                                SPHandle.getInstance(context).put(
                                    MD5Utils.encode(downloadFile.downloadUrl),
                                    downloadFile.targetFile
                                )
                                Logger.error(
                                    "EvcDownload",
                                    "EvcImageCacheManager url下载完成targetFile: ${downloadFile.targetFile}"
                                )
                                Logger.error(
                                    "EvcDownload",
                                    "EvcImageCacheManager url下载完成downloadUrl: ${downloadFile.downloadUrl}"
                                )
                            }
                            DownloadStatus.StatusFail.statusCode -> {
                                Logger.error(
                                    "EvcDownload",
                                    "EvcImageCacheManager url下载失败: ${downloadFile.downloadUrl}"
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    // ==================== Helper ====================

    /**
     * 构建预设图 DownloadRequestInfo。
     */
    private fun buildImageRequestInfo(fileName: String): DownloadRequestInfo {
        // The preset name has two roles: FileManagerHelper converts it into the download URL, and
        // it is used unchanged as the local file name, which puts the file at filesDir/<name>.
        return DownloadRequestInfo(
            moduleName,
            FileManagerHelper.instance.convertUrl(fileName),
            getCacheFile(fileName),
            imageAction
        )
    }

    /**
     * 构建 URL 级 DownloadRequestInfo（本地文件名为 URL 的 MD5）。
     */
    private fun buildUrlRequestInfo(imageUrl: String): DownloadRequestInfo {
        // Hashing the URL gives a file name free of slashes and query characters, while the URL
        // itself is downloaded without conversion.
        val encodedUrl = MD5Utils.encode(imageUrl)
        return DownloadRequestInfo(
            moduleName,
            imageUrl,
            getCacheFile(encodedUrl),
            imageUrlAction
        )
    }

    companion object {
        private const val moduleName = "quatazo"
        /**
         * Each action string tags a request and is the filter downloadReceiver listens on, which
         * is how a broadcast is routed to its key scheme.
         */
        private const val imageAction = "com.quatazo.preload.image"
        private const val imageUrlAction = "com.quatazo.preload.imageUrl"

        private var instance: EvcImageCacheManager? = null

        /**
         * 获取或创建单例实例（懒初始化，双重检查加锁）。
         */
        fun getOrCreate(): EvcImageCacheManager {
            // Returns the stored instance without locking. Otherwise it locks the companion and
            // checks again, so concurrent first calls create one instance, bound to the
            // application from Utils.getApp().
            return instance ?: synchronized(this) {
                instance ?: EvcImageCacheManager(
                    Utils.getApp()
                ).also { instance = it }
            }
        }
    }
}
