package com.cytavel.atlas.application.task

import android.content.Intent
import android.os.Looper
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.router.DeepLinkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The deep-link whitelist: the idle task reads it from the config center into DeepLinkHelper. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTaskTest {

    private fun whiteList(value: String) {
        val answer = """{"code":0,"data":{"Platform":{"deep_link_scheme_white_list":${org.json.JSONObject.quote(value)}}}}"""
        assertTrue(ConfigCenterManager.getInstance().apply(answer, emptyList()))
    }

    private fun runTask(until: () -> Boolean) {
        DeepLinkTask().run()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun configuredSchemesOpenTheirLinks() {
        whiteList("""["partnerapp","cytavel"]""")
        runTask { DeepLinkHelper.instance.isExtraScheme("partnerapp") }

        val helper = DeepLinkHelper.instance
        assertTrue(helper.isExtraScheme("partnerapp"))
        // the built-in extra scheme is replaced by the configured list
        assertFalse(helper.isExtraScheme("tbopen"))
        // the manifest's LEGAL_SCHEMES meta-data and the fixed ones are legal; others are forced to https
        assertTrue(helper.isLegalScheme("hellofreight"))
        assertTrue(helper.isLegalScheme("weixin"))
        assertFalse(helper.isLegalScheme("evil"))
        assertEquals("https://x.example/a", helper.forceHttpsScheme("evil://x.example/a"))

        // a whitelisted link opens the activity that takes it (the app's own scheme entry resolves it); one nothing takes does not
        val app = RuntimeEnvironment.getApplication()
        assertTrue(helper.openDeepLink(app, "cytavel://cytavel.com/main"))
        val started: Intent = shadowOf(app).nextStartedActivity
        assertEquals("cytavel://cytavel.com/main", started.dataString)
        assertFalse(helper.openDeepLink(app, "partnerapp://nothing/here"))
    }

    @Test
    fun malformedListKeepsTheSchemes() {
        whiteList("""["keptapp"]""")
        runTask { DeepLinkHelper.instance.isExtraScheme("keptapp") }
        whiteList("not a json array")
        runTask { false }
        assertTrue(DeepLinkHelper.instance.isExtraScheme("keptapp"))
    }
}
