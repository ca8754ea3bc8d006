package com.cytavel.thread.pool

import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's pool for blocking IO (network, disk): grows as needed, idle threads end after 60 s.
 */
class HelloIOThreadExecutor private constructor() {

    companion object {
        private val count = AtomicInteger()

        private val executor: ThreadPoolExecutor by lazy {
            ThreadPoolExecutor(0, 64, 60L, TimeUnit.SECONDS, SynchronousQueue(), ThreadFactory { r ->
                Thread(r, "hello-io-" + count.incrementAndGet()).apply { isDaemon = true }
            })
        }

        @JvmStatic
        fun getInstance(): ExecutorService = executor

        @JvmStatic
        fun getExecutor(): ExecutorService = executor
    }
}
