/*
 * Home screen that hosts the bottom tabs. onCreate records startup timing, then builds the
 * presenter or, while startup protection is active, shows a recovery view whose buttons either
 * recover or continue. The presenter then drives the page through the View callbacks: privacy
 * dialog, splash, and main UI. On agreement, tracking and service setup run before startInit.
 * hideLoading registers the tabs once, and IM events and resume schedule a debounced refresh of
 * the chat tab badge. Back must be pressed twice within three seconds to move the task to the
 * background.
 */
package com.cytavel.atlas.business.portal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.advertbundle.splash.AdvertFinishCallBack;
import com.cytavel.advertbundle.splash.AdvertPage;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl;
import com.cytavel.atlas.business.portal.bottomtab.IPortalBottomDelegate;
import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig;
import com.cytavel.atlas.business.portal.presenter.PortalInitKt;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.portal.view.DisasterRecoveryView;
import com.cytavel.atlas.config.GlobalConfig;
import com.cytavel.atlas.utils.ModuleHelper;
import com.cytavel.atlas.utils.PortalTraceFilter;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.config.MainBottomTabConfig;
import com.cytavel.bundlelibrary.permission.AppNecessaryPermissionDelegate;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.freight.ui.privacy.PrivacyFragment;
import com.cytavel.freightService.IFreightRegisterTabService;
import com.cytavel.freightService.TabTypeEnum;
import com.cytavel.homepage.utils.ViewTraceConfig;
import com.cytavel.imbundle.ImData;
import com.cytavel.imbundle.ImManager;
import com.cytavel.imbundle.ImMessageListener;
import com.cytavel.imbundle.db.table.ImMessage;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.entity.TabInfo;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.mainpage.MainPageLifeCycleObserver;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.startupprotect.auto.AutoProtection;
import com.cytavel.startupprotect.protection.GroupEnum;
import com.cytavel.startupprotect.protection.StageEnum;
import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.startupprotect.protection.StartupProtectionWatcher;
import com.cytavel.ui.widget.HMUIToast;
import com.jingyao.freight.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class PortalActivity extends RegisterTabActivity implements AdvertFinishCallBack
        , IPortalBottomDelegate, PortalPresenter.View
        , ImMessageListener {

    /**
     * Time of the previous back press in milliseconds; starting at 0 makes the first press always
     * show the exit hint.
     */
    private long lastBackPressTime = 0;

    private PortalPresenter presenter;
    /**
     * Assigned only when the dialog is shown; handlePrivacyResult treats non-null as proof that a
     * refusal came from that dialog.
     */
    private PrivacyFragment privacyFragment;

    /**
     * Main-looper handler, used only to debounce chat tab refreshes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never reset, so tab registration happens at most once per activity instance.
     */
    private boolean tabLoaded = false; // 防止重复初始化Tab

    /**
     * On agreement, page tracking comes first and startInit last. If any step throws, startInit
     * still runs so the page keeps loading. A refusal in the consent dialog closes the page; before
     * the dialog was shown there is nothing refused.
     */
    private void handlePrivacyResult(Boolean agree) {
        try {
            // A null agree fails to unbox and throws; the catch then handles it like a failed step
            // and still calls startInit.
            if (agree) {
                presenter.trackPageEnter();
                presenter.onPrivacyAgreed();
                presenter.initServices();
                UserConfigUtils.savePermissionExplainView(this, false);
                presenter.startInit();
            } else if (privacyFragment != null) {
                finish();
            }
        } catch (Exception e) {
            presenter.startInit();
        }
    }

    /**
     * Adapts to Kotlin callbacks that expect a Unit-returning function; returning null is accepted
     * from Java.
     */
    private Unit onPrivacyChecked(Boolean agreed) {
        handlePrivacyResult(agreed);
        return null;
    }

    /**
     * Recover hands control to the protection manager; continue builds the presenter that onCreate
     * skipped and goes straight to the main UI.
     */
    private Unit onStartupProtectionResult(Boolean isRecoverClicked) {
        if (isRecoverClicked) {
            StartupProtectionManager.INSTANCE.recover(this);
        } else {
            initPresenter();
            proceedToMain();
        }
        return null;
    }

    private void reportCreateUbt(String createTime) {
        try {
            // The stored gray switch picks the metric key, "PortalOnCreate" or "PortalOnCreateV2",
            // so timings from the two variants stay separate.
            boolean isHomepageHaskSwitchGraySwitch = SPHandle.getInstance(getApplication())
                    .getBoolean(StartupOptGrayTask.Companion.getGraySwitchKey(), false);

            String keyName = "PortalOnCreate";
            if (isHomepageHaskSwitchGraySwitch) {
                keyName = keyName + "V2";
            }

            // createTime is the number of milliseconds spent in super.onCreate, as a string.
            TaskUbtList.getInstance().addTaskUbt(keyName, createTime, TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 拼接容灾组件
     * */
    private void showDisasterRecoveryView() {
        DisasterRecoveryView recoveryView = new DisasterRecoveryView(this);
        // -1 is MATCH_PARENT in both dimensions, so the view fills its container below a 44dp top
        // margin.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -1);
        int moveHeight = DeviceUtil.dp2px(this, 44F);
        params.topMargin = moveHeight;
        recoveryView.setLayoutParams(params);
        recoveryView.displayCrashed();
        recoveryView.setOnClickRecover(isRecoverClicked -> {
            return onStartupProtectionResult(isRecoverClicked);
        });
        ViewGroup advFrameLayout = getAdvFrameLayout();
        if (advFrameLayout != null) {
            advFrameLayout.addView(recoveryView);
        }
    }

    private void initPresenter() {
        // handleIntent reads the intent that launched the activity, so the presenter must exist
        // before anything else here.
        presenter = new PortalPresenterImpl(this, this);
        presenter.handleIntent(getIntent());
        try {
            List<MainPageLifeCycleObserver> observers = HelloRouter.getServices(MainPageLifeCycleObserver.class);
            // Each observer joins this activity's lifecycle. An exception from the router or from
            // any observer skips the rest, including setting the bottom tab delegate.
            if (!observers.isEmpty()) {
                for (MainPageLifeCycleObserver observer : observers) {
                    getLifecycle().addObserver(observer);
                }
            }
            BottomTabServiceImpl.INSTANCE.setDelegate(this);
        } catch (Exception e) {
            //ignore
        }
    }


    private void dismissPrivacyFragment() {
        try {
            if (privacyFragment != null) {
                privacyFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from hideSplashLayout, from setSplashVisible(false) and from the continue button of
     * the recovery view; when the presenter is null it does nothing.
     */
    private void proceedToMain() {
        attachPresenterView();
        if (presenter != null) {
            presenter.onMainReady();
        }
    }


    private void attachPresenterView() {
        bindPresenterView();
    }

    private void bindPresenterView() {
        if (presenter != null) {
            presenter.onContextReady(this);
        }
    }

    private void initImmersionBar() {
        try {
            ImmersionBar immersionBar;
            // From Android 6.0 the status bar can show dark icons, so a white bar with dark font
            // is used; older versions get a plain coloured bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                immersionBar = ImmersionBar.with(this)
                        .statusBarColor(R.color.color_white_bg)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true);
            } else {
                immersionBar = ImmersionBar.with(this)
                        .statusBarColor(R.color.color_B1)
                        .fitsSystemWindows(true);
            }
            immersionBar.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void refreshChatTab() {
        // Badge text: counts 1 to 99 show as the number, and 100 or more show "99+" (150 gives
        // "99+"). A zero count leaves the TabInfo unset.
        long unReadMessageCount = ImData.INSTANCE.getUnreadCount();

        TabInfoEntity tabInfoEntity = new TabInfoEntity();
        ArrayList<TabInfo> tabInfoList = new ArrayList<>(1);
        TabInfo tabInfo = new TabInfo();
        if (unReadMessageCount > 0) {
            tabInfo.setTabType(TabTypeEnum.CHAT.name());
            tabInfo.setContent(unReadMessageCount >= 100 ? "99+" : String.valueOf(unReadMessageCount));
            tabInfo.setShowType(ShowTypeEnum.BUBBLE.name());
            tabInfo.setAlwaysShow(1);
        }
        // The list always holds one element, even when nothing is unread.
        tabInfoList.add(tabInfo);
        tabInfoEntity.setTabInfoList(tabInfoList);
        RegisterManager.getInstance().refreshTabs(getApplication(), tabInfoEntity);
    }

    private void scheduleTabRefresh() {
        // Removing any pending post first coalesces bursts, so many messages arriving within 100
        // ms lead to a single refresh.
        handler.removeCallbacks(refreshTabRunnable);
        handler.postDelayed(refreshTabRunnable, 100);
    }

    /**
     * A single Runnable instance, so removeCallbacks can find earlier posts of it.
     */
    private final Runnable refreshTabRunnable = this::refreshChatTab;

    private Unit openLoginProtocol() {
        try {
            Intent intent = new Intent();
            // If no app handles VIEW for this URI, startActivity throws and the protocol opens in
            // the in-app web page instead.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(GlobalConfig.LOGIN_PROTOCOL_URI);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            WebStarter.with(this).setUrl(GlobalConfig.LOGIN_PROTOCOL_URI).start();
        }
        return null;
    }

    // ================================================================
    // Override Methods
    // ================================================================

    @Override
    public void hideSplashLayout() {
        // Clears the advert container, then continues to the main UI.
        FrameLayout fragmentLayout = (FrameLayout) findViewById(getAdvFragmentLayoutResId());
        if (fragmentLayout != null) {
            fragmentLayout.removeAllViews();
        }
        proceedToMain();
    }

    @Override
    public void showAbConfig(DriverAbConfig config) {
    }

    @Override
    public void showMessage(String message) {
        // The message argument is not used; the same protocol tips text is always shown.
        HMUIToast.toast(this, getString(R.string.app_str_protocol_tips));
    }

    @Override
    public void showMsgNumberByTag(String tag, int number, BottomDotStyle BottomDotStyle) {
    }

    @Override
    public void setSplashVisible(boolean visible) {
        if (visible) {
            AdvertPage.INSTANCE.show(this, (ViewGroup) findViewById(getAdvFragmentLayoutResId()));
        } else {
            proceedToMain();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SysUtils.wrapContext(newBase));
    }

    @Override
    public void onLogoutUi() {
        showMessage(MainBottomTabConfig.DEFAULT_TAB_TAG);
    }

    @Override
    public void showPrivacyDialog() {
        try {
            PortalTraceFilter.trace("5");
            privacyFragment = new PrivacyFragment();
            privacyFragment.setResultCallback(this::onPrivacyChecked);
            privacyFragment.setClickCallback(this::openLoginProtocol);
            privacyFragment.show(getSupportFragmentManager(), "PrivacyFragment");
        } catch (Exception e) {
            // If the dialog cannot be shown, agreement is assumed so that startup continues.
            handlePrivacyResult(true);
        }
    }

    @Override
    public void showMainUi() {
        // Goes down the same path as an agreement from the dialog.
        onPrivacyChecked(true);
    }

    @Override
    public String getCurrentTab() {
        // Stays empty while no tab register is current.
        String currentTag = "";
        ITabRegister tabRegister = RegisterManager.getInstance().getCurrentRegister();
        if (tabRegister != null) {
            currentTag = tabRegister.getRegisterData().getTag();
        }
        return currentTag;
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void hideLoading() {
        if (tabLoaded) return;
        tabLoaded = true;
        Logger.info("loadTabFragment");
        //keep alive
        BiFrostServiceManager.initKeepAlive(this);

        // The two timestamps bracket tab registration and initViewUI.
        UpRecordU.tabLoadStartTime = System.currentTimeMillis();

        List<IFreightRegisterTabService> registerTabServices = HelloRouter.getServices(IFreightRegisterTabService.class);
        // Two passes: every service registers its basic info before any service registers its page
        // tab.
        for (IFreightRegisterTabService registerTabService : registerTabServices) {
            registerTabService.registerTabBasicInfo(this);
        }

        for (IFreightRegisterTabService registerTabService : registerTabServices) {
            registerTabService.registerPageTab(this);
        }

        initViewUI();
        //App重新启动需要设定一次Tab，用于聊天Tab展示消息提示
        scheduleTabRefresh();

        UpRecordU.tabLoadEndTime = System.currentTimeMillis();
    }

    @Override
    public void onConversationDeleted(String s) {
        scheduleTabRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views created there.
        HiLogger.log("crash", "portal activity oncreate");
        setTheme(R.style.AppTheme_NoTitleActivity);
        // Stamped just before super.onCreate; the difference taken afterwards gives its duration,
        // for example 35 ms becomes "35".
        UpRecordU.portalCreateTime = System.currentTimeMillis();
        StartupProtectionWatcher.start(GroupEnum.STARTUP, StageEnum.HOMEPAGE);
        super.onCreate(savedInstanceState);
        String createTime = String.valueOf(System.currentTimeMillis() - UpRecordU.portalCreateTime);

        ViewTraceConfig.INSTANCE.getTimestamps().put("portalOnCreateDuration", createTime);
        ViewTraceConfig.INSTANCE.recordTimestamp("portalInitTimestamp");

        reportCreateUbt(createTime);
        onPrivacyChecked(false);
        initImmersionBar();

        PortalInitKt.initPortal();

        AutoProtection.install(this);
        // While protection is active the presenter is not built, and the recovery view decides
        // what happens next.
        boolean isAttack = StartupProtectionManager.INSTANCE.isProtecting();
        if (!isAttack) {
            initPresenter();
        } else {
            showDisasterRecoveryView();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Cleared so that later callbacks such as window focus find null and do nothing.
        presenter = null;
        handler.removeCallbacks(refreshTabRunnable);
        StartupProtectionManager.INSTANCE.onHomeDestroyed();
        ModuleHelper.INSTANCE.release();
        ImmersionBar.with(this).destroy();

        // Undoes the delegate set in initPresenter.
        BottomTabServiceImpl.INSTANCE.setDelegate(null);

        dismissPrivacyFragment();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            //判断时间间隔
            if ((System.currentTimeMillis() - lastBackPressTime) > 3000) {
                HMUIToast.toast(this, getString(R.string.msg_exit_app));
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                // moveTaskToBack keeps the activity alive instead of finishing it.
                moveTaskToBack(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageCountChanged() {
        scheduleTabRefresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // The new intent is stored even when no tab tag is found in it.
        setIntent(intent);

        String tag;
        Bundle bundle = intent.getExtras();
        // The "bottomTab" extra wins; otherwise the same-named query parameter of the data URI is
        // used, and with neither the current tab stays.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("bottomTab"))) {
            tag = bundle.getString("bottomTab");
        } else {
            if (intent.getData() == null) {
                return;
            }
            tag = intent.getData().getQueryParameter("bottomTab");
            if (TextUtils.isEmpty(tag)) {
                return;
            }
        }
        checkTabByTag(tag);
    }

    @Override
    protected void onPause() {
        // Removed on pause and re-added on resume, so messages schedule refreshes only while the
        // page is visible; onResume also refreshes once to catch up.
        ImManager.Companion.removeListener(this);
        super.onPause();
        StartupProtectionWatcher.stop();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onReceived(ImMessage imMessage) {
        scheduleTabRefresh();
    }

    @Override
    protected void onResume() {
        ImManager.Companion.addListener(this);
        scheduleTabRefresh();
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        UpRecordU.portalResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Without the call to super, the framework stores no view or fragment state in outState.
        Logger.debug("PortalActivity: onSaveInstanceState");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (presenter != null) {
            presenter.onHomeShown(hasFocus);
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        List<String> checkPermissionList = AppNecessaryPermissionDelegate.getCheckPermissionList();
        // Permissions in the necessary list always report that a rationale should be shown; any
        // other permission defers to the platform.
        if (checkPermissionList != null && !checkPermissionList.isEmpty()
                && checkPermissionList.contains(permission)) {
            return true;
        }

        return super.shouldShowRequestPermissionRationale(permission);
    }

}
