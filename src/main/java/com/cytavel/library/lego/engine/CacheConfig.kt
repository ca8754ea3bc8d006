package com.cytavel.library.lego.engine

import com.cytavel.library.lego.engine.service.IPreLoadDataService

/**
 * Whether a Lego page shows its cached modules before the network answers (read) and keeps the
 * modules that allow it for the next start (write). A preload service may hand in modules it
 * already read.
 */
class CacheConfig @JvmOverloads constructor(enable: Boolean = true) {

    private var readCache = enable
    private var writeCache = enable
    private var preLoadDataService: IPreLoadDataService? = null

    fun isReadCache(): Boolean = readCache

    fun setReadCache(readCache: Boolean) {
        this.readCache = readCache
    }

    fun isWriteCache(): Boolean = writeCache

    fun setWriteCache(writeCache: Boolean) {
        this.writeCache = writeCache
    }

    fun getPreLoadDataService(): IPreLoadDataService? = preLoadDataService

    fun setPreLoadDataService(service: IPreLoadDataService?) {
        preLoadDataService = service
    }
}
