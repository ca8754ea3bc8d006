package com.cytavel.homepage.utils

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The home page's message queue as other parts reach it (router service HomepageMessageQueue):
 * nothing runs until the page starts it, then one message at a time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class HomepageMessageQueueImpTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val log = mutableListOf<String>()

    private inner class Message(private val name: String) : HomepageMessageRequest() {
        override fun getMessageName() = name
        override fun handle() {
            log += name
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun runsQueuedMessagesOneAtATimeOnceStarted() {
        val queue = HelloRouter.getService(HomepageMessageQueue::class.java)
        assertTrue(queue is HomepageMessageQueueImp)
        queue!!
        queue.pause() // a home page of an earlier test may have started the shared queue
        val first = Message("first")
        queue.addRequest(first)
        queue.addRequest(Message("second"))
        queue.addRequest(Message("gone"))
        queue.removeFromRequestId("gone")
        idle()
        assertEquals(emptyList<String>(), log)

        queue.start(context)
        idle()
        assertEquals(listOf("first"), log)

        first.finish()
        idle()
        assertEquals(listOf("first", "second"), log)
        queue.pause()
    }
}
