package com.cytavel.transitcode.core

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The worker the wallet SDK's calls run on (the SDK refuses the main thread). One thread, so the SDK sees the calls
 * in the order they were made.
 */
object ExecutorFactory {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "transit-code-sdk").apply { isDaemon = true }
    }

    fun execute(task: () -> Unit) {
        executor.execute(task)
    }
}
