package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.AppVersionRangeConditionMatcher
import com.cytavel.configcenterclient.abtest.CityAdCodeConditionMatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigCenterManagerTest {

    private val matchers = listOf(
        object : AppVersionRangeConditionMatcher() {
            override fun getAppVersion() = "6.3.0"
        },
        object : CityAdCodeConditionMatcher() {
            override fun getCityCode() = "021"
            override fun getAdCode() = "310100"
        }
    )

    @Test
    fun itemsWhoseConditionsFailAreLeftOut() {
        val answer = """
            {"code":0,"data":{"TestNs":[
              {"key":"shortcut_task","value":"true"},
              {"key":"new_only","value":"1","conditions":[{"type":"appVersionRange","value":"6.10.0-"}]},
              {"key":"in_range","value":"7","conditions":[{"type":"appVersionRange","value":"6.2-6.3"}]},
              {"key":"other_city","value":"x","conditions":[{"type":"cityAdCode","value":"010,110100"}]},
              {"key":"unknown_rule","value":"y","conditions":[{"type":"gender","value":"f"}]}
            ]}}
        """.trimIndent()
        assertTrue(ConfigCenterManager.getInstance().apply(answer, matchers))
        val ns = ConfigCenterManager.getInstance().getConfig("TestNs")
        assertEquals(true, ns.getProperty("shortcut_task", false).getValue())
        // 6.3.0 is below 6.10.0 when compared number by number
        assertFalse(ns.contains("new_only"))
        assertEquals(7, ns.getValue("in_range", 0))
        assertNull(ns.getString("other_city", null))
        assertFalse(ns.contains("unknown_rule"))
    }

    @Test
    fun failedAnswerKeepsTheSettings() {
        ConfigCenterManager.getInstance().apply("""{"code":0,"data":{"KeepNs":{"a":"1"}}}""", matchers)
        assertFalse(ConfigCenterManager.getInstance().apply("""{"code":500,"data":{"KeepNs":{}}}""", matchers))
        assertEquals(1, ConfigCenterManager.getInstance().getConfig("KeepNs").getNumber("a", 0)?.toInt())
    }
}
