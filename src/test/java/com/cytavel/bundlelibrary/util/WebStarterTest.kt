package com.cytavel.bundlelibrary.util

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.gateway.enviroment.BackendSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebStarterTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun webAddressOpensTheWebPageWhichLoadsItUnderItsTitle() {
        WebStarter.with(app).setUrl("https://m.app.example/help?from=me").setTitle("帮助中心").start()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component?.className)

        val page = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = page.webFragment
        // the named host is reached on the configured backend
        assertEquals(BackendSetting.resolve("https://m.app.example/help?from=me"), shadowOf(fragment.webView).lastLoadedUrl)
        assertTrue(shadowOf(fragment.webView).lastLoadedUrl.endsWith("/help?from=me"))
        assertTrue(fragment.requireView().texts().contains("帮助中心"))
    }
}
