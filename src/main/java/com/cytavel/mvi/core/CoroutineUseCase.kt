package com.cytavel.mvi.core

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 运行在协程中的业务逻辑处理类
 */
abstract class CoroutineUseCase<in P, R>(coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default) {

    private val dispatcher = coroutineDispatcher

    /**
     * doWork runs on the given dispatcher, Dispatchers.Default by default; any Exception
     * other than cancellation is returned as a failed Result, and cancellation is rethrown.
     */
    suspend fun execute(parameters: P): Result<R> {
        return try {
            withContext(dispatcher) {
                return@withContext Result.success(doWork(parameters))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    @Throws(RuntimeException::class)
    protected abstract suspend fun doWork(parameters: P): R
}
