/*
 * Runs homepage message requests one at a time on the UI thread, in the order set by a
 * PriorityBlockingQueue. start saves the context and unpauses the queue. next posts a step that
 * takes the head request, gives it this queue and the context, records it in curRequest and
 * executes it. While curRequest is set or a step is already posted, start posts nothing, so moving
 * past a running request needs a later call to next. pause cancels the current request, and queued
 * requests stay until the queue is started again.
 */
package com.cytavel.homepage.utils

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest
import org.jetbrains.anko.runOnUiThread
import java.util.concurrent.PriorityBlockingQueue

class HomepageMessageQueueImp : HomepageMessageQueue {
    private var isPause = true
    private var context: Context? = null
    private val queue by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PriorityBlockingQueue<HomepageMessageRequest>()
    }
    private var curRequest: HomepageMessageRequest? = null
    @Volatile
    private var isNextPosted = false

    @Synchronized
    override fun next() {
        context?.let {
            isNextPosted = true
            it.runOnUiThread {
                isNextPosted = false
                try {
                    // Pause state and context are checked again here because they can change
                    // between posting and running. When the queue is empty or paused, curRequest
                    // is cleared so that a later start can post again.
                    if (queue.isNotEmpty() && !isPause && context != null) {
                        val request = queue.take()
                        request.attachQueue(this@HomepageMessageQueueImp)
                        curRequest = request
                        request.attachContext(context)
                        request.execute()
                    } else {
                        curRequest = null
                    }
                } catch (e: Exception) {
                    // A request that throws is dropped, and next is called again, so one failing
                    // request does not stall the queue.
                    e.printStackTrace()
                    curRequest = null
                    this@HomepageMessageQueueImp.next()
                }
            }
        }
    }

    override fun addRequest(request: HomepageMessageRequest?) {
        if (request != null) {
            // Removing first means an equal request replaces the queued one and is placed again by
            // its current priority.
            if (queue.contains(request)) {
                queue.remove(request)
            }
            queue.add(request)
        }
        if (!isPause) {
            context?.let {
                start(it)
            }
        }
    }

    override fun pause() {
        isPause = true
        curRequest?.cancel()
        curRequest = null
    }

    override fun start(context: Context) {
        this.context = context
        isPause = false
        if (curRequest == null && !isNextPosted) {
            next()
        }
    }

    override fun removeFromRequestId(requestId: String?) {
        try {
            requestId?.let {
                // PriorityBlockingQueue.remove matches by equals, so this removes a queued request
                // only when the request class treats a RemoveRequest with the same id as equal.
                queue.remove(RemoveRequest(requestId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    class RemoveRequest(private val requestId: String) : HomepageMessageRequest() {
        override fun cancel() {

        }

        override fun getRequestId(): String {
            return requestId
        }

        override fun execute() {

        }

    }
}
