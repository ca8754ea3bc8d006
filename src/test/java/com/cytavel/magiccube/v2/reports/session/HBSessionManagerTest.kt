package com.cytavel.magiccube.v2.reports.session

import com.cytavel.hiubt.HiUBT
import com.cytavel.magiccube.utils.runTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch

/** A chain of load sessions, reported as one magic-cube point when it ends. */
@RunWith(RobolectricTestRunner::class)
class HBSessionManagerTest {

    private val wasEnabled = HiUBT.getInstance().isEnabled

    @After
    fun reset() {
        HiUBT.getInstance().setEnabled(wasEnabled)
        HiUBT.getInstance().clearRecords()
    }

    private fun reported() = HiUBT.getInstance().records.filter { it["pointId"] == "magic_cube" }

    /** A chain ended while the report worker is still busy, with a new chain started at once, is reported with its own figures. */
    @Test
    fun anEndedChainIsReportedWithItsOwnFiguresWhenTheNextStartsAtOnce() {
        HiUBT.getInstance().clearRecords()
        HiUBT.getInstance().setEnabled(true)  // reporting is on once the user has agreed to the privacy terms
        val manager = HBSessionManager()
        manager.startSession(HBSessionInfo("page").apply { put("page_during", 120) }, "page")
        manager.continueSession(HBSessionInfo("card").apply { put("card_during", 30) }, "card")
        val busy = CountDownLatch(1)
        runTask { busy.await() }

        manager.endSession()
        manager.startSession(HBSessionInfo("next").apply { put("next_during", 5) }, "next")
        busy.countDown()

        val end = System.currentTimeMillis() + 10_000
        while (reported().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        @Suppress("UNCHECKED_CAST")
        val figures = reported().single()["properties"] as Map<String, String>
        assertEquals("120", figures["page_during"])
        assertEquals("30", figures["card_during"])
        assertTrue(figures.toString(), "next_during" !in figures)
    }
}
