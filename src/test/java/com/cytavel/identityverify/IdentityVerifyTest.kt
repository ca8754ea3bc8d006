package com.cytavel.identityverify

import android.os.Looper
import com.carkey.hybrid.HybridManager
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.gateway.enviroment.BackendSetting
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.identityverify.hybrid.HybridIdentityVerifyService
import com.cytavel.identityverify.model.IdentityAuthResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Identity verification: the verification page opens, sends its result through the "identityVerify" bridge, and the caller hears it. */
@RunWith(RobolectricTestRunner::class)
class IdentityVerifyTest {

    @Test
    fun thePagesResultReachesTheCaller() {
        HybridManager.register(HybridIdentityVerifyService::class.java)
        val app = RuntimeEnvironment.getApplication()
        var heard: IdentityAuthResult? = null
        IdentityVerify.start(app, "https://m.app.example/verify", "tok-1", "13900000002") { heard = it }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(IdentityVerifyActivity::class.java.name, intent.component?.className)

        val controller = Robolectric.buildActivity(IdentityVerifyActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<PhWebFragment>().single()
        assertEquals(BackendSetting.resolve("https://m.app.example/verify"), shadowOf(page.webView).lastLoadedUrl)

        val bridge = shadowOf(page.webView).getJavascriptInterface("AppFunctions") as HybridManager
        bridge.invoke("""{"service":"identityVerify","method":"sendAuthResult","model":{"status":"success","msg":"ok"},"callbackId":"1"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
        assertTrue(heard!!.isSuccess())
    }
}
