package com.cytavel.userbundle.business.unreadmessage.message.observer

/**
 * Tells the message centre's pages that a (re)load of the message history starts or ends, so that
 * each can show its loading state.
 */
object MessageHistoryLoadingObserversHolder {

    fun interface Observer {
        fun onLoading(loading: Boolean)
    }

    private val observers = LinkedHashSet<Observer>()

    @JvmStatic
    fun addObserver(observer: Observer) {
        observers.add(observer)
    }

    @JvmStatic
    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    @JvmStatic
    fun notifyLoading(loading: Boolean) {
        observers.toList().forEach { it.onLoading(loading) }
    }
}
