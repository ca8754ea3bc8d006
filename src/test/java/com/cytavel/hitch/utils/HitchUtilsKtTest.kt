package com.cytavel.hitch.utils

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The static map a chat location message shows has its marker on the message's point (longitude first). */
@RunWith(RobolectricTestRunner::class)
class HitchUtilsKtTest {

    @Test
    fun locationMessageMapMarksThePoint() {
        val url = Uri.parse(getMapImage("31.2304", "121.4737"))
        assertEquals("restapi.amap.com", url.host)
        assertEquals("121.4737,31.2304", url.getQueryParameter("markers")!!.substringAfterLast(":"))
        assertEquals("17", url.getQueryParameter("zoom"))
    }
}
