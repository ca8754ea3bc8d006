package com.cytavel.platform.butcherknife.framework

import androidx.lifecycle.MutableLiveData

/**
 * What a page (the host) shares with its cells: the host's service, which cells call back into,
 * and keyed live values that the host posts and cells observe.
 */
class WhiteBoard {

    private var hostService: Any? = null
    private val values = HashMap<String, MutableLiveData<*>>()

    fun getHostService(): Any? = hostService

    fun setHostService(service: Any?) {
        hostService = service
    }

    /** The live value under [key] (made on first use). */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getLiveData(key: String): MutableLiveData<T> =
        values.getOrPut(key) { MutableLiveData<T>() } as MutableLiveData<T>

    /** Posts [value] under [key]; the cells observing it are told on the main thread. */
    fun <T> putData(key: String, value: T) {
        getLiveData<T>(key).postValue(value)
    }
}
