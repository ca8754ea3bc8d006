/*
 * Lets a LifecycleOwner register a receiver whose registration ends when the owner is destroyed.
 * It adds the entry the same way registerReceiver does, under the same lock. It also attaches an
 * observer whose onDestroy removes the receiver from every code and class.
 */
@file:JvmName("VehicleTcpReceiverCenterKt")

package com.cytavel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import java.lang.ref.WeakReference

inline fun <reified T> LifecycleOwner.bindReceiver(code: Int, tcpReceiver: ITcpReceiver<T>) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            VehicleTcpReceiverCenter.unregisterReceiver(tcpReceiver)
        }
    })
    synchronized(VehicleTcpReceiverCenter) {
        val map =
            VehicleTcpReceiverCenter.receivers[code] ?: hashMapOf()
        val list = map[T::class.java] ?: hashSetOf()
        list.add(WeakReference(tcpReceiver))
        map[T::class.java] = list
        if (VehicleTcpReceiverCenter.receivers[code] != map) {
            VehicleTcpReceiverCenter.receivers[code] = map
        }
    }
}

/**
 * Calls receive on a non-null receiver and does nothing when the receiver is null.
 */
@Suppress("nothing_to_inline")
private inline fun <T> ITcpReceiver<T>?.deliver(result: T?) {
    this?.receive(result)
}
