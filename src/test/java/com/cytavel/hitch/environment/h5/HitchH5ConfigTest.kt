package com.cytavel.hitch.environment.h5

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BackendSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The H5 pages the user profile entry opens: where they are and what they carry. */
@RunWith(RobolectricTestRunner::class)
class HitchH5ConfigTest {

    @Before
    fun signIn() {
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("{\"token\":\"t-1\",\"guid\":\"u-1\"}")
        DBAccessor.getInstance().getUserAccessor().saveMobile("13800000041")
    }

    @Test
    fun yourDetailsPageIsOnTheBackendAndCarriesRoleSourceAndUser() {
        val url = HitchH5Config.buildYourDetailsUrl(userType = 2, from = 3)
        assertTrue(url, url.startsWith(BackendSetting.url() + "/"))
        assertEquals("your-details?userType=2&tabSource=3&userguid=u-1&token=t-1&phone=13800000041",
            url.substringAfter("index.html#/"))
    }

    @Test
    fun viewDetailsPageSendsOnlyTheParametersGiven() {
        val url = HitchH5Config.buildViewDetailsUrl(userType = 1, guid = "g-9", orderId = "o-1", channel = "ch")
        val query = url.substringAfter("?")
        assertTrue(query, query.startsWith("userType=1&guid=g-9&orderId=o-1&orderStatus=&channel=ch&"))
        assertFalse(query.contains("targetuserguid"))
        assertFalse(query.contains("source="))
    }
}
