package com.cytavel.bundlelibrary.ubt

import com.cytavel.hiubt.HiUBT
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UbtUtilTest {

    @After
    fun reset() {
        HiUBT.getInstance().setEnabled(true)
        HiUBT.getInstance().clearRecords()
    }

    @Test
    fun clicksAreRecordedOnlyWhileReportingIsOn() {
        HiUBT.getInstance().clearRecords()
        HiUBT.getInstance().setEnabled(false)
        UbtUtil.addPlatformClickBtn("APP_我的订单", "orderList", mapOf("type" to "hitch"))
        assertTrue(HiUBT.getInstance().getRecords().isEmpty())

        HiUBT.getInstance().setEnabled(true)
        UbtUtil.addPlatformClickBtn("APP_我的订单", "orderList", mapOf("type" to "hitch"))
        val record = HiUBT.getInstance().getRecords().single()
        assertEquals("clickButton", record["eventType"])
        assertEquals("platform", record["categoryId"])
        assertEquals("APP_我的订单", record["pageId"])
        assertEquals(mapOf("type" to "hitch"), record["businessInfo"])
    }
}
