package com.cytavel.atlas.net

import com.cytavel.gateway.FetchManager

/** The app shell's gateway calls (start-up config, device token) go to the platform gateway. */
object AppNetClient {

    @JvmStatic
    fun <T> createApi(clazz: Class<T>): T = FetchManager.getInstance().getFetcher("platform").create(clazz)
}
