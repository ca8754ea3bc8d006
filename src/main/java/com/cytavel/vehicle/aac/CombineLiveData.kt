package com.cytavel.vehicle.aac

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * A LiveData of [block] run on the latest values of [a] and [b] whenever either changes (it runs only while
 * the result is observed, as soon as one source has a value).
 */
fun <A, B, R> combineLiveData(a: LiveData<A>, b: LiveData<B>, block: (A?, B?) -> R): LiveData<R> =
    MediatorLiveData<R>().apply {
        val update = { value = block(a.value, b.value) }
        addSource(a) { update() }
        addSource(b) { update() }
    }

/** The same over three sources. */
fun <A, B, C, R> combineLiveData(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, block: (A?, B?, C?) -> R): LiveData<R> =
    MediatorLiveData<R>().apply {
        val update = { value = block(a.value, b.value, c.value) }
        addSource(a) { update() }
        addSource(b) { update() }
        addSource(c) { update() }
    }
