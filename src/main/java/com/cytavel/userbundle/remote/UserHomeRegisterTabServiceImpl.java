/*
 * Plugs the user module into the home page. registerPageTab attaches select and unselect callbacks
 * to the wallet and mine bottom tabs, registers UserGlobalReceiver on the local broadcast bus, and
 * adds order history pages to the order list service. The tab callbacks show or hide the tab's
 * fragment, send a click event, and route users without a token to login. Login state is read
 * fresh from the stored token on each check, while isFirstOpen is shared static state that limits
 * the automatic login prompt on the mine tab to one.
 */
package com.cytavel.userbundle.remote;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.bundlelibrary.config.MainBottomTabConfig;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback;
import com.cytavel.platform.butcherknife.framework.CellInfo;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.user.service.UserServiceManager;
import com.cytavel.user.service.services.orderlist.IOrderListService;
import com.cytavel.user.service.services.orderlist.OrderStatus;
import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.me.MeFragment;
import com.cytavel.userbundle.business.mev2.MeFragmentV2;
import com.cytavel.userbundle.business.orderlist.OrderListFragment;
import com.cytavel.userbundle.business.orderlist.StatusOrderListFragment;
import com.cytavel.userbundle.business.wallet.home.fragment.WalletFragment;
import com.cytavel.userbundle.business.wallet.home.cell.CardModuleAdvertCell;
import com.cytavel.userbundle.receiver.UserGlobalReceiver;

import java.util.Objects;

public class UserHomeRegisterTabServiceImpl implements IHomePageRegisterTabService {

    /**
     * Set once when the class loads: true if no token was stored at that time. It is cleared the
     * first time the mine tab opens login automatically.
     */
    public static boolean isFirstOpen = !isLogin();
  
    /**
     * The initializers call the lazy getters while the fields are still null, so each event is
     * built once and the getters keep returning that instance.
     */
    private ClickButtonEvent mineTabClickBtnEvent = getMineTabClickEvent();

    private ClickButtonEvent walletTabClickBtnEvent = getWalletTabClickEvent();

    private ClickButtonEvent getMineTabClickEvent() {
        if (mineTabClickBtnEvent == null) {
            mineTabClickBtnEvent = new ClickButtonEvent("我的", "APP_首页","APP_我的");
        }
        return mineTabClickBtnEvent;
    }

    private ClickButtonEvent getWalletTabClickEvent() {
        if (walletTabClickBtnEvent == null) {
            walletTabClickBtnEvent = new ClickButtonEvent("钱包", "APP_首页", "APP_钱包");
        }
        return walletTabClickBtnEvent;
    }

    /**
     * Logged in means the stored token is neither null nor empty. It is read from the database
     * accessor on every call, so a login or logout is seen at once.
     */
    protected static boolean isLogin() {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken());
    }

    @Override
    public void registerTabBasicInfo(Context context) {
    }

    @Override
    public void registerPageTab(Context context) {
        if (context == null) {
            return;
        }
        // All steps share one try block, so an exception stops the remaining registrations and is
        // only printed.
        try {
            // Wallet passes needLogin false, which in onTabSelected sends a user without a token
            // to login instead of showing the tab. Mine passes true, which shows the tab and
            // prompts login only on first open.
            registerTab(MainBottomTabConfig.TAB_WALLET, WalletFragment.class, getWalletTabClickEvent(), false);
            registerTab(MainBottomTabConfig.TAB_MINE, switchABTestMeFragment(context), getMineTabClickEvent(), true);
            // The application context keeps the receiver registered beyond any activity. Each call
            // of this method registers a further receiver instance.
            registerReceiver(context.getApplicationContext());
            registerOrderListAllPage();
            registerOrderStatusPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换个人中新旧界面
     */
    private Class switchABTestMeFragment(Context context) {
        if (isNewMeFragment(context)) {
            return MeFragmentV2.class;
        }
        return MeFragment.class;
    }

    /**
     * Either of two A/B experiments can enable the new page. A group match on the first returns at
     * once, otherwise the second is checked, and no match on either falls back to MeFragment.
     */
    private boolean isNewMeFragment(Context context) {
        if (Objects.equals(CytaVelAbTest.getInstance().getAbTestResult(context, "202210311533007160",
            "202210311533048742", null, null).getGroupId(), "202210311533049254")) {
            return true;
        }

        if (Objects.equals(CytaVelAbTest.getInstance().getAbTestResult(context, "202212061211243824",
                "202212061211244209", null, null).getGroupId(), "202212061211244272")) {
            return true;
        }
        return false;
    }

    /**
     * Binds callbacks to the tab found by tabTag. Selecting returns the tab's selected item data
     * and unselecting returns its default item data, both read from the register at call time. A
     * context that is not a FragmentActivity skips the fragment and tracking work but still gets
     * the data.
     */
    private void registerTab(String tabTag, final Class fragmentClazz, final BaseUbtEvent clickButtonEvent, final boolean needLogin) {
        RegisterManager.getInstance().getRegisterByTag(tabTag).setRegisterCallback(new ITabRegisterCallback() {
            @Override
            public RegisterItemData onTabSelected(Context context, int index) {
                // With needLogin false and no token, login opens and null is returned, so the
                // fragment is never shown.
                if (!isLogin() && !needLogin) {
                    LoginActivity.start(context);
                    return null;
                }
                if (context instanceof FragmentActivity) {
                    HiUBT.getInstance().track(clickButtonEvent);
                    FragmentManagementUtil.showFragment(context, ((FragmentActivity) context).getSupportFragmentManager(), index, fragmentClazz, false);
                    // The fragment is shown first, then login is launched at most once for a user
                    // without a token. Clearing isFirstOpen stops later selections from repeating
                    // it.
                    if (isFirstOpen && needLogin && !isLogin()) {
                        isFirstOpen = false;
                        LoginActivity.start(context);
                    }
                }
                return RegisterManager.getInstance().getRegisterByTag(tabTag).getRegisterData().getSelectItemData();
            }

            @Override
            public RegisterItemData onTabUnselected(Context context, int index) {
                if (context instanceof FragmentActivity) {
                    FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                    // The fragment to hide is found by the canonical name of its class.
                    FragmentManagementUtil.hideFragment(manager, fragmentClazz.getCanonicalName());
                }
                return RegisterManager.getInstance().getRegisterByTag(tabTag).getRegisterData().getDefaultItemData();
            }
        });
    }

    private void registerReceiver(Context applicationContext) {
        IntentFilter intentFilter = new IntentFilter(UserGlobalReceiver.ACTION_NOTIFY);
        LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(new UserGlobalReceiver(), intentFilter);

    }

    private void registerWalletCardCell() {
        CellInfo<CardModuleAdvertCell> cellInfo = new CellInfo<>(CardModuleAdvertCell.class);
        cellInfo.index = "1";
        UserServiceManager.getInstance().getWalletPageService().registerCell("advert", "wallet_card_advert", cellInfo);
    }

    /**
     * Registers the combined history page under business code 99, backed by OrderListFragment.
     */
    private void registerOrderListAllPage() {
        IOrderListService service = UserServiceManager.getInstance().getOrderListService();
        service.registerOrderHistoryPage(new IOrderHistoryPage() {
            @Override
            public int getBizCode() {
                return 99;
            }

            @Override
            public Class<? extends Fragment> getTabContentFragment() {
                return OrderListFragment.class;
            }
        });
    }

    /**
     * One history page per order status. The status type doubles as the business code, and every
     * status page uses StatusOrderListFragment.
     */
    private class OrderStatusPage implements IOrderHistoryPage {
        private int status = 0;

        public OrderStatusPage(int status) {
            this.status = status;
        }

        @Override
        public int getBizCode() {
            return status;
        }

        @Override
        public Class<? extends Fragment> getTabContentFragment() {
            return StatusOrderListFragment.class;
        }
    }

    /**
     * Registers the all, unpaid, ongoing and finished status pages in that order.
     */
    private void registerOrderStatusPage() {
        IOrderListService service = UserServiceManager.getInstance().getOrderListService();
        service.registerOrderHistoryPage(new OrderStatusPage(OrderStatus.ALL_ORDER.getType()));
        service.registerOrderHistoryPage(new OrderStatusPage(OrderStatus.UNPAID_ORDER.getType()));
        service.registerOrderHistoryPage(new OrderStatusPage(OrderStatus.ONGOING_ORDER.getType()));
        service.registerOrderHistoryPage(new OrderStatusPage(OrderStatus.FINISH_ORDER.getType()));
    }
}
