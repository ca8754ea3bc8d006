package com.quatazo.library.net.model.entity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pinging a host: the command given to ping and what it records. */
@RunWith(RobolectricTestRunner::class)
class PingNetEntityTest {

    @Test
    fun theWaitInMillisecondsIsGivenToPingInSeconds() {
        val result = PingNetEntity.ping(PingNetEntity("127.0.0.1"))
        // ping takes its reply timeout in seconds: the default wait of 1000 ms is one second
        assertTrue(result.pingResult, result.pingResult!!.contains("command:ping -c 1 -W 1 127.0.0.1\n"))
    }
}
