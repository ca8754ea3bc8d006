/*
 * Registers the four freight home bottom tabs (home, order, chat, me) with the shared tab register
 * manager in two steps. The public registerTabBasicInfo stores each tab's index, tag, title,
 * colors and icons. registerPageTab then attaches a selection callback to the registration found
 * under each tag. The callbacks unwrap the selected and default item data stored by the first step
 * with !!, so they rely on that step having run for the same tags. Switching tabs shows or hides
 * the tab's fragment, but a logged-out user tapping any tab except home is sent to the login page
 * instead.
 */
package com.cytavel.freight.service

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.freight.location.FreightOrderLocReportManager
import com.cytavel.freight.my.FreightMineFragment
import com.cytavel.freight.orderlist.FreightOrderListFragment
import com.cytavel.freight.ui.im.FreightConversationFragment
import com.cytavel.freight.ui.main.FreightMainFragment
import com.cytavel.freightService.FreightHomeMainEventDispatcher
import com.cytavel.freightService.IFreightRegisterTabService
import com.cytavel.freightService.TabTypeEnum
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R

/**
 * 货运首页底部tab注册
 */
class FreightRegisterTabServiceImpl : IFreightRegisterTabService {
    /**
     * Builds the callback for one tag and fragment class; the tag is captured by the anonymous
     * object and used both for the login exemption and to look the registration up again on every
     * tab change.
     */
    private fun registerTab(tag: String, fragment: Class<out Fragment>) {
        RegisterManager.getInstance().getRegisterByTag(tag)
                .setRegisterCallback(object : ITabRegisterCallback {
                    // Hides the tab's fragment and returns the default (unselected) item data so
                    // the tab is drawn as normal; for example, tag ORDER while logged out hides
                    // nothing and returns null.
                    override fun onTabUnselected(context: Context, i: Int): RegisterItemData? {
                        // HOME is the only tag exempt from the login check, so the home tab works
                        // for logged-out users.
                        return if (isLogin() || tag == TabTypeEnum.HOME.name) {
                            if (context is FragmentActivity) {
                                // Only a FragmentActivity has a supportFragmentManager; with any
                                // other context the hide is skipped but the item data is still
                                // returned.
                                FragmentManagementUtil.hideFragment(context.supportFragmentManager, fragment.canonicalName)
                            }
                            // The !! throws NullPointerException if no default item data was
                            // stored for this tag.
                            RegisterManager.getInstance()
                                    .getRegisterByTag(tag)
                                    .getRegisterData()
                                    .defaultItemData!!
                        } else {
                            null
                        }
                    }

                    // Shows the tab's fragment for index i and returns the selected item data, or
                    // redirects to login and returns null when the tab is gated.
                    override fun onTabSelected(context: Context, i: Int): RegisterItemData? {
                        return if (isLogin() || tag == TabTypeEnum.HOME.name) {
                            if (context is FragmentActivity) {
                                // Passes the context, its fragment manager, the tab index, the
                                // fragment class and false to the shared fragment utility.
                                FragmentManagementUtil.showFragment(
                                        context,
                                        context.supportFragmentManager,
                                        i,
                                        fragment,
                                        false
                                )
                            }
                            // Same lookup as on unselect, but for the selected item data, which
                            // also throws through !! if it is missing.
                            RegisterManager.getInstance()
                                    .getRegisterByTag(tag)
                                    .getRegisterData()
                                    .selectItemData!!
                        } else {
                            // Logged out on a non-home tab: opens the login route and returns null
                            // rather than any item data.
                            HelloRouter.navigate(
                                    context,
                                    LOGIN_PATH
                            )
                            null
                        }
                    }
                })
        // Runs once per registerTab call, so four times for each registerPageTab.
        FreightOrderLocReportManager.refresh()
    }

    /**
     * A null context returns before any callback is set and before the dispatcher is notified.
     */
    override fun registerPageTab(context: Context?) {
        if (context == null) {
            return
        }
        try {
            registerTab(
                    TabTypeEnum.HOME.name,
                    FreightMainFragment::class.java
            )
            registerTab(
                    TabTypeEnum.ORDER.name,
                    FreightOrderListFragment::class.java
            )
            registerTab(
                TabTypeEnum.CHAT.name,
                FreightConversationFragment::class.java
            )
            registerTab(
                    TabTypeEnum.ME.name,
                    FreightMineFragment::class.java
            )
        } catch (e: Exception) {
            // An exception stops the remaining registerTab calls inside the try, but the
            // dispatcher below is still notified.
            e.printStackTrace()
        }
        // 注册完成后，通知Dispatcher
        FreightHomeMainEventDispatcher.getInstance()?.onTabRegistered()
    }

    /**
     * Registers the tabs at indices 0 to 3 in the order home, order, chat, me; a null context does
     * nothing.
     */
    override fun registerTabBasicInfo(context: Context?) {
        if (context == null) {
            return
        }
        val resource = context.resources
        registerTabBasicInfo(
                context,
                resource.getString(R.string.bottom_tab_freight_main),
                R.mipmap.freight_ic_tab_unselect_home,
                R.mipmap.freight_ic_tab_select_home,
                0,
                TabTypeEnum.HOME.name
        )
        registerTabBasicInfo(
                context,
                resource.getString(R.string.bottom_tab_freight_order),
                R.mipmap.freight_ic_tab_unselect_order,
                R.mipmap.freight_ic_tab_select_order,
                1,
                TabTypeEnum.ORDER.name
        )
        registerTabBasicInfo(
                context,
                resource.getString(R.string.bottom_tab_freight_chat),
                R.mipmap.freight_ic_tab_unselect_msg,
                R.mipmap.freight_ic_tab_select_msg,
                2,
                TabTypeEnum.CHAT.name
        )
        registerTabBasicInfo(
                context,
                resource.getString(R.string.bottom_tab_freight_me),
                R.mipmap.freight_ic_tab_unselect_me,
                R.mipmap.freight_ic_tab_select_me,
                3,
                TabTypeEnum.ME.name
        )
    }

    /**
     * Creates two item data objects with the same title, size and inner image flag, differing only
     * in color and icon, and adds them as one registration under the given tag and index.
     */
    private fun registerTabBasicInfo(
            context: Context,
            title: String,
            unSelectResId: Int,
            selectResId: Int,
            index: Int,
            tag: String
    ) {
        val resource = context.resources
        val normalItemData = RegisterItemData()
        normalItemData.newStyleColor = ResourcesCompat.getColor(
                resource,
                R.color.freight_color_879099,
                null
        )
        normalItemData.newStyleTitle = title
        normalItemData.newStyleSize = 10
        normalItemData.isInsideImgNeedShow = true
        normalItemData.newStyleResId = unSelectResId
        val selectedItemData = RegisterItemData()
        selectedItemData.newStyleColor = ResourcesCompat.getColor(
                resource,
                R.color.freight_color_0083FF,
                null
        )
        selectedItemData.newStyleTitle = title
        selectedItemData.newStyleSize = 10
        selectedItemData.isInsideImgNeedShow = true
        selectedItemData.newStyleResId = selectResId
        val registerData = RegisterData()
        registerData.index = index
        registerData.tag = tag
        registerData.selectItemData = selectedItemData
        registerData.defaultItemData = normalItemData
        // The tag set here is the one later passed to getRegisterByTag in registerTab.
        RegisterManager.getInstance().addRegister(registerData)
    }

    /**
     * LOGIN_PATH is the route opened by onTabSelected for gated tabs.
     */
    companion object {
        /**
         * 登录页面地址
         */
        const val LOGIN_PATH = "/user/login"
    }
}
