package com.cytavel.hitch

import android.app.Activity
import android.os.Bundle
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.driver.HitchBannedAccountManager
import com.cytavel.hitch.business.searchaddress.FrequentAddressActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.ILazyModule
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.vehicle.ContextProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.HitchConfigActions

/** The carpool module as the registry hands it out: start, sync after the home page, sign-in and sign-out. */
@RunWith(RobolectricTestRunner::class)
class HitchHomeModuleTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun startSyncsTheSwitchesAndSignInFetchesTheBannedState() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        ContextProvider.setContext(app)
        HitchConfigActions.setGrey("pool.three", true)
        HitchConfigActions.ban(user, "已封禁", "违规")

        val key = HitchHomeModule::class.java.name
        val module = HelloRouter.getService(IModule::class.java, key) as HitchHomeModule
        assertTrue(module === HelloRouter.getService(IHomePageLoadService::class.java, key))
        module.initialize(app, Bundle().apply { putString("envTag", "pro") })
        (HelloRouter.getService(ILazyModule::class.java, key) as HitchHomeModule).onLazyInitialize(app, null)
        (module as IHomePageLoadService).afterHomePageLoad(app)
        assertTrue(HomepageTestSupport.idleUntil { HitchGreyConfigManager.isGreyOpen(app, "pool.three") })
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(ModuleManager.start(home, HitchHomeModule.actionFrequentAddress))
        assertEquals(FrequentAddressActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)

        module.notifyLoginStateChange(true)
        assertTrue(HomepageTestSupport.idleUntil { HitchBannedAccountManager.currentBannedState() != null })
        assertEquals(true, HitchBannedAccountManager.currentBannedState()?.first)
        assertEquals("已封禁", HitchBannedAccountManager.currentBannedState()?.second?.banMainTitle)
        val imProfile = { HitchSPConfig.defaultSpHandle.getString(HitchSPConfig.passengerImUserInfoKey, "") }
        assertTrue(HomepageTestSupport.idleUntil { imProfile().contains(user.guid) })
        assertTrue(imProfile(), imProfile().contains("用户" + user.mobile.takeLast(4)))

        HitchSPConfig.defaultSpHandle.putBoolean(HitchSPConfig.driverAuditFailureKey(), true)
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("")
        module.notifyLoginStateChange(false)
        HomepageTestSupport.idleUntil { HitchBannedAccountManager.currentBannedState() == null }
        assertNull(HitchBannedAccountManager.currentBannedState())
        assertFalse(HitchSPConfig.defaultSpHandle.contains(HitchSPConfig.driverAuditFailureKey()))
    }
}
