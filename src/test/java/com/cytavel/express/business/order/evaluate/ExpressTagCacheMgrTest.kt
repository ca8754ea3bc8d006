package com.cytavel.express.business.order.evaluate

import com.cytavel.express.ExpressTestSupport
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.Backend
import standin.backend.Reply

/** The rating tags are asked for by the rater's role: the driver's and the sender's differ. */
@RunWith(RobolectricTestRunner::class)
class ExpressTagCacheMgrTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theDriverAndTheSenderAskForTheirOwnTags() {
        ExpressTestSupport.signIn()
        // a server with no tags to give: nothing is kept for a later rating
        Backend.on("hitch.deliver.passenger.evaluateTags") { Reply.fail(1, "暂无评价标签") }
        val app = RuntimeEnvironment.getApplication()
        val answers = mutableListOf<List<EvaluateTag>?>()
        ExpressTagCacheMgr.fetchEvaluateTags(app, 2, 5) { answers.add(it) }
        ExpressTagCacheMgr.fetchEvaluateTags(app, 1, 5) { answers.add(it) }
        assertTrue(ExpressTestSupport.idleUntil { answers.size == 2 })
        assertEquals(listOf("1", "2"), Backend.received("hitch.deliver.passenger.evaluateTags").map { it.string("businessType") }.sortedBy { it })
    }
}
