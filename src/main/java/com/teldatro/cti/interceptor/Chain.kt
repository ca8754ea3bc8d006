package com.teldatro.cti.interceptor

/** The rest of an interceptor chain, as one interceptor sees it. */
interface Chain<T> {

    /** What this step got. */
    fun request(): T

    /** Hands [input] to the next interceptor (past the last one it is the chain's result) and returns its result. */
    fun proceed(input: T): T
}
