package com.cytavel.hitch.business.config

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.HitchHomeModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The carpool settings store: typed settings kept per user or per order, in the carpool preferences. */
@RunWith(RobolectricTestRunner::class)
class HitchSpTest {

    private fun signIn(guid: String) =
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("{\"token\":\"t-$guid\",\"guid\":\"$guid\"}")

    @Test
    fun userSettingsAreKeptPerUserAndOrderSettingsPerOrder() {
        HitchHomeModule.context = RuntimeEnvironment.getApplication()
        HitchSp.init()
        val data = HitchSp.getDataSp()

        signIn("u-a")
        data.paxFirstPublishOrder = true
        data.paxSelectSkuType = 3
        data.onlineServiceTipShowed = true
        data.setPassengerSafeDialogPop("p-1", true)
        assertTrue(HitchSPConfig.defaultSpHandle.getBoolean(HitchSPConfig.userScopeKey("sp_first_publish_order"), false))

        signIn("u-b")
        assertFalse(data.paxFirstPublishOrder)
        assertEquals(0, data.paxSelectSkuType)
        assertTrue(data.onlineServiceTipShowed)
        assertTrue(data.getPassengerSafeDialogPop("p-1"))
        assertFalse(data.getPassengerSafeDialogPop("p-2"))
        assertTrue(data.getPassengerAgentCallShareDialog("p-2", hasShare = true))

        signIn("u-a")
        assertTrue(data.paxFirstPublishOrder)
        assertEquals(3, data.paxSelectSkuType)
    }
}
