package com.cytavel.freight

import androidx.fragment.app.FragmentActivity
import com.cytavel.freightService.FreightHomeMainEventDispatcher
import com.cytavel.freightService.IFreightRegisterTabService
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.freight.service.FreightRegisterTabServiceImpl
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The portal registers the freight tabs through the router's tab services, in order, and the login gate holds. */
@RunWith(RobolectricTestRunner::class)
class FreightTabServiceTest {

    @Test
    fun portalGetsFourTabsAndLoggedOutOrderTabOpensLogin() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the router as the app's start sets it up
        HelloRouterRegister.register(activity.application, HelloRegisterConfig())
        // the login page's route, as the user part's route table registers it
        (Router.getRootHandler() as DefaultRootUriHandler).uriAnnotationHandler
            .register("", "", "/user/login", "com.cytavel.userbundle.business.login.LoginActivity", false)
        // the service the router's table names under the key "freight"
        val services: List<IFreightRegisterTabService> = listOf(FreightRegisterTabServiceImpl())
        services.forEach { it.registerTabBasicInfo(activity) }
        services.forEach { it.registerPageTab(activity) }

        val titles = listOf("HOME", "ORDER", "CHAT", "ME").map {
            RegisterManager.getInstance().getRegisterByTag(it).getRegisterData().selectItemData!!.newStyleTitle
        }
        assertEquals(listOf("首页", "订单", "消息", "我的"), titles)
        assertEquals(listOf(0, 1, 2, 3), listOf("HOME", "ORDER", "CHAT", "ME").map {
            RegisterManager.getInstance().getRegisterByTag(it).getRegisterData().index
        })
        assertTrue(FreightHomeMainEventDispatcher.getInstance()!!.isTabRegistered)

        // nobody is signed in: the order tab answers no selection and opens the login page instead
        assertNull(RegisterManager.getInstance().getRegisterByTag("ORDER").getSelectItemData(activity, 1))
        val next = shadowOf(activity.application).nextStartedActivity
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", next?.component?.className)
    }
}
