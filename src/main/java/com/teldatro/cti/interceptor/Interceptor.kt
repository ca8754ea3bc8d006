package com.teldatro.cti.interceptor

/**
 * One step that an event (or an event with its answer) passes on its way: it may change what it gets and hands it on
 * with [Chain.proceed], whose result it returns.
 */
interface Interceptor<T> {
    fun intercept(chain: Chain<T>): T
}
