package com.teldatro.cti.interceptor

/** The chain over [interceptors] from [index] on, having got [input]. */
class CTIInterceptorChain<T>(
    private val interceptors: List<Interceptor<T>>,
    private val index: Int,
    private val input: T
) : Chain<T> {

    override fun request(): T = input

    override fun proceed(input: T): T {
        if (index >= interceptors.size) {
            return input
        }
        return interceptors[index].intercept(CTIInterceptorChain(interceptors, index + 1, input))
    }
}
