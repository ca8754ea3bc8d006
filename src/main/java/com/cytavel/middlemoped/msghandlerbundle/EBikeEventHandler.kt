/*
 * Dispatches events by reflection to methods marked with EBikeSubscribe. register scans a
 * subscriber's class chain once and stores each annotated one-argument method with its thread mode
 * and parameter type, keyed by the subscriber object. post matches an event against every stored
 * parameter type and either calls the method inline or hands it to the main-thread Handler or a
 * cached thread pool, depending on the mode and the posting thread. The map is shared through the
 * single companion instance and is only read or changed under its own lock.
 */
package com.cytavel.middlemoped.msghandlerbundle

import android.os.Handler
import android.os.Looper
import com.cytavel.middlemoped.msghandlerbundle.core.EBikeSubscribe
import com.cytavel.middlemoped.msghandlerbundle.core.SubscribleMethod
import com.cytavel.middlemoped.msghandlerbundle.core.ThreadMode
import java.lang.reflect.Method
import java.util.concurrent.Executors

class EBikeEventHandler private constructor() {
    private val subscriptions: MutableMap<Any, MutableList<SubscribleMethod>> = mutableMapOf()
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        @get:Synchronized
        val instance = EBikeEventHandler()
    }

    fun register(subscriber: Any) {
        synchronized(subscriptions) {
            // A second register of the same subscriber keeps the first scan, so its methods are
            // not added twice.
            if (subscriptions[subscriber] == null) {
                // If an annotated method fails the one-parameter check, the exception leaves this
                // block before the put, so the subscriber is not registered at all.
                subscriptions[subscriber] = genEventMethods(subscriber)
            }
        }
    }

    fun unregister(subscriber: Any) {
        synchronized(subscriptions) {
            if (subscriptions.containsKey(subscriber)) {
                subscriptions.remove(subscriber)
            }
        }
    }

    fun post(event: Any) {
        // The entries are copied under the lock and dispatched outside it, so a handler may
        // register or unregister without changing the list being iterated; a subscriber removed
        // during this post can still get this event.
        synchronized(subscriptions) { subscriptions.toList() }.forEach { (subscriber, methods) ->
            methods.forEach { subscribleMethod ->
                if (subscribleMethod.eventType.isAssignableFrom(event.javaClass)) {
                    when (subscribleMethod.threadMode) {
                        // On the main thread a UIThread method runs before post returns; from any
                        // other thread it is queued and runs later.
                        ThreadMode.UIThread -> if (Looper.myLooper() == Looper.getMainLooper()) {
                            invokeMethod(subscribleMethod, subscriber, event)
                        } else {
                            postToMainThread(subscribleMethod, subscriber, event)
                        }
                        // An Async method posted from a background thread runs on that posting
                        // thread, not on the pool.
                        ThreadMode.Async -> if (Looper.myLooper() == Looper.getMainLooper()) {
                            postToBackground(subscribleMethod, subscriber, event)
                        } else {
                            invokeMethod(subscribleMethod, subscriber, event)
                        }
                    }
                }
            }
        }
    }

    private fun postToMainThread(subscribleMethod: SubscribleMethod, subscriber: Any, event: Any) {
        mainHandler.post { invokeMethod(subscribleMethod, subscriber, event) }
    }

    private fun postToBackground(subscribleMethod: SubscribleMethod, subscriber: Any, event: Any) {
        executor.execute { invokeMethod(subscribleMethod, subscriber, event) }
    }

    // Collects annotated methods up the class hierarchy, stopping at JDK and Android classes
    private fun genEventMethods(subscriber: Any): MutableList<SubscribleMethod> {
        var clazz: Class<*>? = subscriber.javaClass
        var methodList = mutableListOf<SubscribleMethod>()
        while (clazz != null) {
            val className = clazz.name
            if (className.startsWith("java.")
                || className.startsWith("javax.")
                || className.startsWith("android.")
            ) {
                break
            }
            // collectMethods appends to the same list it returns, so subclass methods come before
            // superclass methods.
            methodList = collectMethods(methodList, clazz.declaredMethods)
            clazz = clazz.superclass
        }
        return methodList
    }

    private fun collectMethods(methodList: MutableList<SubscribleMethod>, methods: Array<Method>): MutableList<SubscribleMethod> {
        methods.forEach { method ->
            method.getAnnotation(EBikeSubscribe::class.java)?.let { annotation ->
                val parameterTypes = method.parameterTypes
                if (parameterTypes.size != 1) {
                    throw RuntimeException("只能接收到一个参数")
                } else {
                    methodList.add(
                        SubscribleMethod(
                            method,
                            annotation.threadMode,
                            parameterTypes[0],
                        )
                    )
                }
            }
        }
        return methodList
    }

    /**
     * Failures in the call, including exceptions thrown by the handler itself, are printed and
     * swallowed, so one failing handler does not stop delivery to the rest during an inline post.
     */
    private fun invokeMethod(subscribleMethod: SubscribleMethod, subscriber: Any, event: Any) {
        val method = subscribleMethod.method
        try {
            // This is needed because declaredMethods also returns private methods.
            method.isAccessible = true
            method.invoke(subscriber, event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
