package com.cytavel.library.lego.core

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ILifeCircleListener
import com.cytavel.library.lego.protocol.IModule

/**
 * Keeps the modules of one list by key, in order, gives them the page lifecycle and one event
 * channel ([eventData]), and hands the page's observers the channel's events.
 */
abstract class ModuleManager<T : IModule>(
    val parentView: LegoRecyclerView,
    val moduleProvider: IModuleProvider<T>
) {

    /** The id the next added module gets. */
    abstract var nextId: Int

    /** The modules by key, in the order they are shown. */
    val modulesByKey: LinkedHashMap<String, T> = linkedMapOf()

    open val eventData: MutableLiveData<ActionEvent> = MutableLiveData()

    val lifeCircleListeners: MutableList<ILifeCircleListener> = mutableListOf()

    private val eventObservers = mutableListOf<Observer<in ActionEvent>>()

    var extensionCallBack: ExtensionCallBack? = null

    val context: Context
        get() = parentView.context

    val moduleList: List<T>?
        get() = modulesByKey.values.toList()

    abstract fun addModule(module: T)

    fun addEventObserver(observer: Observer<in ActionEvent>) {
        if (eventObservers.contains(observer)) return
        eventObservers.add(observer)
        eventData.observeForever(observer)
    }

    fun removeEventObserver(observer: Observer<in ActionEvent>) {
        if (eventObservers.remove(observer)) {
            eventData.removeObserver(observer)
        }
    }

    fun findModuleById(id: Int): T? = modulesByKey.values.firstOrNull { it.id == id }

    fun findModuleByKey(key: String?): T? = key?.let { modulesByKey[it] }

    /** Removes the module of [key]: it leaves the page and is destroyed. */
    open fun removeModule(key: String) {
        val module = modulesByKey.remove(key) ?: return
        module.eventObserver?.let { removeEventObserver(it) }
        module.lifeCircleListener?.let { lifeCircleListeners.remove(it) }
        module.onDetachPage()
        module.onDestroy()
        extensionCallBack?.onModuleRemoved(module)
    }

    /** The modules' items changed all at once. */
    open fun resetItemCounts() {}

    fun onResume() {
        modulesByKey.values.toList().forEach { it.onResume() }
    }

    fun onPause() {
        modulesByKey.values.toList().forEach { it.onPause() }
    }

    fun onStop() {
        modulesByKey.values.toList().forEach { it.onStop() }
    }

    open fun onDestroy() {
        modulesByKey.keys.toList().forEach { removeModule(it) }
        eventObservers.toList().forEach { removeEventObserver(it) }
        lifeCircleListeners.clear()
    }
}
