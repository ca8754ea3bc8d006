/*
 * Wraps LiveData so that observers added through observe or observeForever get only values set
 * after they subscribed, not the value already held. A shared counter goes up on every setValue.
 * Each observer is wrapped with a snapshot of that counter, and the wrapper forwards a value only
 * once the counter has passed the snapshot. The WithoutPeek variants use the initial version as
 * the snapshot instead.
 */
package com.cytavel.mvi.core

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicInteger

/**
 * des:防粘性事件
 */
class UnPeekLiveData<T> : LiveData<T> {

    constructor() : super()

    constructor(value: T) : super(value)

    /**
     * Starts at -1 and rises by one per setValue. A value passed to the constructor does not move
     * it, so until a later setValue, -1 > -1 fails and that value reaches no observer.
     */
    private val currentVersion: AtomicInteger by lazy {
        AtomicInteger(INITIAL_VERSION)
    }

    @MainThread
    fun observeWithoutPeek(owner: LifecycleOwner, observer: Observer<T>) {
        super.observe(owner, ObserverWrapper(observer))
    }

    @MainThread
    fun observeForeverWithoutPeek(observer: androidx.lifecycle.Observer<in T>) {
        super.observeForever(ObserverWrapper(observer))
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: androidx.lifecycle.Observer<in T>) {
        super.observe(owner, ObserverWrapper(observer, currentVersion.get()))
    }

    @MainThread
    override fun observeForever(observer: androidx.lifecycle.Observer<in T>) {
        super.observeForever(ObserverWrapper(observer, currentVersion.get()))
    }

    @MainThread
    override fun removeObserver(observer: androidx.lifecycle.Observer<in T>) {
        // Wrapper equality looks only at the wrapped observer, so wrapping the plain observer here
        // matches the wrapper that was registered.
        if (observer.javaClass != ObserverWrapper::class.java) {
            super.removeObserver(ObserverWrapper(observer))
        } else {
            super.removeObserver(observer)
        }
    }

    @MainThread
    public override fun setValue(value: T) {
        // Must rise before super.setValue, because dispatch reads the counter during that call. In
        // the other order, observers whose snapshot equals the old count would drop the new value.
        currentVersion.getAndIncrement()
        super.setValue(value)
    }

    inner class ObserverWrapper<T>(val observer: Observer<in T>, val version: Int = INITIAL_VERSION) : Observer<T> {

        override fun onChanged(t: T) {
            // 只分发版本号大于订阅时版本号的值
            if (currentVersion.get() > version) {
                observer.onChanged(t)
            }

        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ObserverWrapper<*>

            if (observer != other.observer) return false

            return true
        }

        override fun hashCode(): Int {
            return observer.hashCode()
        }
    }

    companion object {
        private const val INITIAL_VERSION = -1
    }
}
