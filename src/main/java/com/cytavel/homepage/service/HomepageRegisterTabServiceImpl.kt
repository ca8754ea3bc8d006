/*
 * Sets up the app's bottom tabs through RegisterManager. registerTabBasicInfo(Context) adds five
 * RegisterData entries, each with an index, a tag, and an unselected and a selected look.
 * registerPageTab then attaches selection callbacks for the travel and driver tabs only. Each
 * callback shows or hides a fragment and returns the item data stored for its tag, so the basic
 * info must already be registered when a tab event fires. If it is not, the !! on registerData or
 * its item data throws.
 */
package com.cytavel.homepage.service

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.fragment.HomePageV3Fragment
import com.cytavel.homepage.fragment.LegoHomePageFragment
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.routerprotocol.service.hitch.IHitchBusinessService
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.jingyao.freight.R
import com.sankuai.waimai.router.Router

class HomepageRegisterTabServiceImpl : IHomePageRegisterTabService {

    /**
     * The service lookup and the getFragment result decide whether the driver tab gets a callback
     * at all; the exposure event is sent once per successful registration, not once per display.
     */
    private fun registerDriverTab() {
        // If the hitch service is not registered, or it returns no class for 818, nothing is
        // reported and the driver tab gets no callback.
        val service: IHitchBusinessService = Router.getService(IHitchBusinessService::class.java, "HitchModuleServiceImplKey") ?: return
        // getFragment returns a fragment Class, which the callbacks below use both to show the
        // fragment and, by canonical name, to hide it.
        val fragment = service.getFragment(818) ?: return
        val event = ExposeEvent(
            "platform",
            "app_home_new",
            "bottomtab.driver",
            "bottomtab.driver",
            1
        )
        HiUBT.getInstance().track(event)
        // Both callbacks capture the same fragment class, so hide looks up the fragment by the
        // name that show used.
        RegisterManager.getInstance().getRegisterByTag(MainBottomTabConfig.TAG_TAB_DRIVER).setRegisterCallback(object : ITabRegisterCallback {
            override fun onTabUnselected(context: Context, position: Int): RegisterItemData {
                if (context is FragmentActivity) {
                    FragmentManagementUtil.hideFragment(
                        context.supportFragmentManager, fragment.canonicalName
                    )
                }
                // Returns the unselected look that registerTabBasicInfo stored for the driver tag.
                return RegisterManager.getInstance().getRegisterByTag(MainBottomTabConfig.TAG_TAB_DRIVER).registerData!!.defaultItemData!!
            }

            override fun onTabSelected(context: Context, position: Int): RegisterItemData {
                // A click event is tracked on every selection of the driver tab, even when the
                // context is not a FragmentActivity and no fragment is shown.
                val clickEvent = ClickButtonEvent(
                    "platform",
                    "app_home_new",
                    "bottomtab.driver"
                )
                HiUBT.getInstance().track(clickEvent)
                if (context is FragmentActivity) {
                    FragmentManagementUtil.showFragment(
                        context, context.supportFragmentManager, position, fragment, false
                    )
                }
                return RegisterManager.getInstance().getRegisterByTag(MainBottomTabConfig.TAG_TAB_DRIVER).registerData!!.selectItemData!!
            }
        })
    }

    private fun registerHomeTab() {
        RegisterManager.getInstance()
                .getRegisterByTag(MainBottomTabConfig.TAG_TAB_TRAVEL)
                .setRegisterCallback(object : ITabRegisterCallback {
                    override fun onTabUnselected(context: Context, position: Int): RegisterItemData {
                        if (context is FragmentActivity) {
                           // HomeCache.isEnabled is read again on every call, so hide and show
                           // each pick the fragment class from the flag's current value: true
                           // picks LegoHomePageFragment, false picks HomePageV3Fragment.
                           val isLego = HomeCache.isEnabled(context)
                            FragmentManagementUtil.hideFragment(
                                    context.supportFragmentManager,
                                    (if (isLego) LegoHomePageFragment::class.java else HomePageV3Fragment::class.java).canonicalName)
                        }
                        return RegisterManager.getInstance()
                                .getRegisterByTag(MainBottomTabConfig.TAG_TAB_TRAVEL).registerData!!.defaultItemData!!
                    }

                    override fun onTabSelected(context: Context, position: Int): RegisterItemData {
                        if (context is FragmentActivity) {
                            FragmentManagementUtil.showFragment(context, context.supportFragmentManager, position,
                                    if (HomeCache.isEnabled(context)) LegoHomePageFragment::class.java else HomePageV3Fragment::class.java, false)
                        }
                        return RegisterManager.getInstance()
                                .getRegisterByTag(MainBottomTabConfig.TAG_TAB_TRAVEL).registerData!!.selectItemData!!
                    }
                })
    }

    /**
     * Builds the unselected look (color 242729) and the selected look (color 008BFF) for one tab.
     * Both share the title and a size of 10 and differ in color and icon.
     */
    private fun registerTabBasicInfo(context: Context, title: String, defaultResId: Int, selectResId: Int, index: Int, tag: String) {
        val resources = context.resources
        val defaultItemData = RegisterItemData()
        defaultItemData.newStyleColor = ResourcesCompat.getColor(resources, R.color.homepage_color_242729, null)
        defaultItemData.newStyleTitle = title
        defaultItemData.newStyleSize = 10
        defaultItemData.newStyleResId = defaultResId

        val selectItemData = RegisterItemData()
        selectItemData.newStyleColor = ResourcesCompat.getColor(resources, R.color.homepage_color_008BFF, null)
        selectItemData.newStyleTitle = title
        selectItemData.newStyleSize = 10
        selectItemData.newStyleResId = selectResId

        // Only the travel tab's selected look gets the extra inner icons (down, up and background)
        // and showSmallImg set to 1; the other four tabs keep the defaults.
        if (MainBottomTabConfig.TAG_TAB_TRAVEL == tag) {
            selectItemData.showSmallImg = 1
            selectItemData.insideResDownId = R.mipmap.homepage_tab_inside_icon_down
            selectItemData.insideResUpId = R.mipmap.homepage_tab_inside_icon_up
            selectItemData.insideResBgId = R.mipmap.homepage_tab_inside_icon_bg
        }
        val registerData = RegisterData()
        registerData.index = index
        registerData.tag = tag
        registerData.selectItemData = selectItemData
        registerData.defaultItemData = defaultItemData
        // addRegister receives one entry per call, so each of the five calls below adds its own
        // tag's entry.
        RegisterManager.getInstance().addRegister(registerData)
    }

    /**
     * A null context registers nothing. Otherwise the tabs are added in this order: travel,
     * driver, moments, wallet, me, each with its own index constant.
     */
    override fun registerTabBasicInfo(context: Context?) {
        if(context == null) {
            return
        }
        val resources = context.resources
        registerTabBasicInfo(context,
                resources.getString(R.string.homepage_tab_name),
                R.mipmap.homepage_tab_uncheck_main,
                R.mipmap.homepage_tab_check_main,
                MainBottomTabConfig.INDEX_TAB_TRAVEL,
                MainBottomTabConfig.TAG_TAB_TRAVEL)
        registerTabBasicInfo(context,
                resources.getString(R.string.homepage_str_tab_driver),
                R.mipmap.homepage_tab_uncheck_driver,
                R.mipmap.homepage_tab_check_driver,
                MainBottomTabConfig.INDEX_TAB_DRIVER,
                MainBottomTabConfig.TAG_TAB_DRIVER)
        registerTabBasicInfo(context,
                resources.getString(R.string.homepage_tab_moment),
                R.mipmap.homepage_tab_uncheck_moment,
                R.mipmap.homepage_tab_check_moment,
                MainBottomTabConfig.INDEX_TAB_MOMENTS,
                MainBottomTabConfig.TAG_TAB_MOMENTS)
        registerTabBasicInfo(context, resources.getString(R.string.homepage_tab_wallet),
                R.mipmap.homepage_tab_uncheck_wallet,
                R.mipmap.homepage_tab_check_wallet,
                MainBottomTabConfig.INDEX_TAB_WALLET,
                MainBottomTabConfig.TAG_TAB_WALLET)
        registerTabBasicInfo(context, resources.getString(R.string.homepage_tab_mine),
                R.mipmap.homepage_tab_uncheck_mine,
                R.mipmap.homepage_tab_check_mine,
                MainBottomTabConfig.INDEX_TAB_ME,
                MainBottomTabConfig.TAG_TAB_ME)
    }

    override fun registerPageTab(context: Context?) {
        // One try covers both registrations, so an exception in registerDriverTab also skips
        // registerHomeTab. An early return from registerDriverTab, such as no hitch service, still
        // lets the home tab register.
        try {
            if(context == null) {
                return
            }
            //注册对应tab
            registerDriverTab()
            registerHomeTab()
        } catch (e: Exception) {
            // The exception is only printed, so the tabs whose callbacks were not set get no show
            // or hide handling.
            e.printStackTrace()
        }
    }
}
