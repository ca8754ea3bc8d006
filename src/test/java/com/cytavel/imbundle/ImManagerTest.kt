package com.cytavel.imbundle

import android.os.Looper
import com.cytavel.imbundle.interfaces.ImConnectCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The IM manager connects with the user's token once; a second connect while connected is ignored. */
@RunWith(RobolectricTestRunner::class)
class ImManagerTest {

    @Test
    fun connectsOnceWithTheToken() {
        val outcomes = mutableListOf<String>()
        val callback = object : ImConnectCallback {
            override fun onConnectSuccess() { outcomes.add("ok") }
            override fun onConnectFail(errMsg: String?) { outcomes.add("fail $errMsg") }
        }
        ImManager.init(RuntimeEnvironment.getApplication(), "app-key")
        ImManager.disconnect()  // an earlier test's connection is still held (the manager's state is process-wide)
        ImManager.connect("user-7", callback)
        ImManager.connect("user-7", callback)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("ok"), outcomes)
        assertEquals(1, ImManager.getConnectionStatusValue())
    }
}
