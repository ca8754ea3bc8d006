/*
 * Drives the portal screen's startup. handleIntent decides whether to ask for privacy consent or
 * go straight to post-init, opens any scheme link in the intent extras, and starts sockets,
 * receivers and permission tracking on an IO thread. After consent, onPrivacyAgreed regenerates
 * the device fingerprint, and startInit runs auth init on a worker behind a non-cancelable loading
 * dialog, which is dismissed on the main thread once a latch is released. Work that must wait for
 * the home page, such as hiding the splash, is queued in pendingTasks and drained by the first
 * onHomeShown.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cytavel.executor.DispatcherExecutor;

import com.amap.pickupspot.RecommendSpotManager;
import com.cheyaoshi.cknetworking.utils.NetworkUtil;
import com.cytavel.advertbundle.ubt.AttributionEventHelper;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.task.MpassAndFaceAuthInitTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.business.push.systemnotice.SystemNoticeHelperOld;
import com.cytavel.atlas.netapi.AppTcpManager;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.business.view.LoadingDialog;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.devicefingerprint.ServerFingerprint;
import com.cytavel.devicefingerprint.entity.Fingerprint;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.freight.update.FreightCheckUpdateUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.homepage.utils.LoginExtensionsKt;
import com.cytavel.homepage.utils.ViewTraceConfig;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.crypto.utils.SecretChecker;
import com.cytavel.networking.crypto.utils.SecretHelper;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.hitch.HitchServiceManager;
import com.cytavel.routerprotocol.service.hitch.services.IHitchImManagerService;
import com.cytavel.thread.pool.HelloIOThreadExecutor;
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

public class PortalPresenterImpl extends AbstractPresenter implements PortalPresenter {

    private final PortalPresenter.View view;

    /**
     * Registered only when the device starts offline; cleared once a network appears or on
     * destroy, so non-null means it is still registered.
     */
    BroadcastReceiver networkReceiver;

    /**
     * Consent as read in handleIntent or set by onPrivacyAgreed.
     */
    private boolean privacyAccepted;

    /**
     * Guards onInitDone so location, main UI and splash hiding run at most once, whether reached
     * from handleIntent or from the init dialog path.
     */
    private boolean initDone;

    /**
     * Set true by every handleIntent call, even when the launcher duplicate is finished; static,
     * so it is shared across instances.
     */
    public static boolean appLaunched;
    private LoginOrOutReceiver loginReceiver;

    /**
     * Bound to the looper of the constructing thread; brings worker results back to it and is
     * cleared in onDestroy so queued callbacks never reach a destroyed activity.
     */
    private final Handler mainHandler = new Handler();
    // Tasks deferred until the home page has been shown
    private final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Turns true on the first onHomeShown; from then on, tasks run at once instead of being
     * queued.
     */
    private boolean tasksEnabled = false;
    /**
     * Kept so onDestroy can dismiss the dialog if init has not finished.
     */
    private LoadingDialog initDialog;


    /**
     * The context must be an Activity, since several methods cast it; preferences are reset on
     * every construction.
     */
    public PortalPresenterImpl(Activity context, PortalPresenter.View view) {
        super(context, view);
        this.view = view;
        initPreferences();
    }

    /**
     * Returns a null Unit so it can serve as a Kotlin lambda result for actAfterLogin; an empty or
     * null path opens nothing.
     */
    private Unit openScheme(String schemePath) {
        if (!TextUtils.isEmpty(schemePath)) {
            WebStarter.with(this.context).setUrl(schemePath).start();
        }
        return null;
    }

    /**
     * Reads schemePath and needLogin from the extras. With needLogin set, the link is handed to
     * actAfterLogin as its second callback, with noOp as the first; otherwise a non-empty link
     * opens at once. Null extras do nothing.
     */
    private void handleSchemeExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        String schemePath = extras.getString("schemePath");
        boolean requiresLogin = extras.getBoolean("needLogin");
        if (requiresLogin) {
            LoginExtensionsKt.actAfterLogin(this.context, () -> noOp(), () -> openScheme(schemePath));
            return;
        }
        if (!TextUtils.isEmpty(schemePath)) {
            WebStarter.with(this.context).setUrl(schemePath).start();
        }
    }

    /**
     * Posted to the main thread after the auth latch is released. Returns early if the activity
     * died meanwhile, so the dialog and view are not touched on a dead window; otherwise hides
     * loading and runs post-init if handleIntent has not already.
     */
    private void onInitFinished(LoadingDialog dialog) {
        if (((Activity) this.context).isDestroyed()) {
            return;
        }
        dialog.dismiss();
        this.view.hideLoading();
        if (!this.initDone) {
            onInitDone();
        }
    }

    /**
     * The latch is counted down in finally, so an exception from the auth task still releases
     * awaitInitThenFinish and the loading dialog is still closed.
     */
    private static void runAuthInit(CountDownLatch latch) {
        try {
            new MpassAndFaceAuthInitTask().run();
        } catch (Exception ignored) {
        } finally {
            latch.countDown();
        }
    }

    /**
     * Blocks a pool thread until runAuthInit finishes, then posts onInitFinished; the post sits in
     * finally, so an interrupted wait still closes the dialog.
     */
    private void awaitInitThenFinish(CountDownLatch latch, LoadingDialog dialog) {
        try {
            latch.await();
        } catch (Exception ignored) {
        } finally {
            this.mainHandler.post(() -> onInitFinished(dialog));
        }
    }

    /**
     * Receives each string from device info collection; null strings are not logged.
     */
    private static void logInfo(String s) {
        if (s != null) {
            HiLogger.log(s);
        }
    }

    // A launcher start on top of an existing task closes this duplicate entry
    private boolean finishIfLauncher(Intent intent) {
        // True only when the activity is not the task root and the intent is a MAIN action with
        // LAUNCHER category, e.g. tapping the icon while the app is already running; a null intent
        // returns false.
        Activity activity = (Activity) this.context;
        if (activity.isTaskRoot() || intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (!intent.hasCategory("android.intent.category.LAUNCHER") || !"android.intent.action.MAIN".equals(action)) {
            return false;
        }
        activity.finish();
        return true;
    }

    /**
     * Stores a fresh 32-character id under progressKey (a 36-character UUID minus its four
     * hyphens), resets four shown flags to false and empties the red-packet preference file on
     * each construction.
     */
    private void initPreferences() {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        SPHandle.getInstance(this.context, "sp_splash_launch").put("progressKey", uuid);
        SPHandle.getInstance(this.context)
                .put("scanStatusBikeAreaKnow", false)
                .put("scanStatusEBikeAreaKnow", false)
                .put("scanStatusMiddleOldKnow", false)
                .put("isArrearsPayAlreadyShown", false);
        SPHandle.getInstance(this.context, "sp_redpacket_bike").clear();
    }

    private void onInitDone() {
        initDone = true;
        startPostInit();
    }

    /**
     * Starts location and records its start time, turns off fast launch and shows the main UI.
     */
    private void startPostInit() {
        LocationManager.getInstance().startLocation(this.context);
        SPHandle.getInstance(this.context).put("start_location_time", System.currentTimeMillis());
        ViewTraceConfig.INSTANCE.setFastLaunch(false);
        this.view.showMainUi();
        try {
            // The first-active flag is cleared before the attribution event is sent, so a later
            // run on the same install does not send it again; failures are caught so splash hiding
            // is still scheduled.
            if (UserConfigUtils.isFirstActive(this.context)) {
                SPHandle.getInstance(this.context, "sp_hello_bike_app").put("APP_FIRST_ACTIVE", false);
                AttributionEventHelper.addAttributionEvent("market_activate", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Runnable task = () -> {
                hideSplash();
            };
            // Runs now if the home page has shown, otherwise waits for onHomeShown.
            if (this.tasksEnabled) {
                task.run();
            } else {
                this.pendingTasks.add(task);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Polls until empty; the null check covers poll returning nothing if the queue empties between
     * size and poll.
     */
    private void runPendingTasks() {
        while (this.pendingTasks.size() > 0) {
            Runnable task = this.pendingTasks.poll();
            if (task != null) {
                task.run();
            }
        }
    }

    /**
     * Clears the secret helper's prefs, generates a new fingerprint and rebuilds the SecretChecker
     * keeping its first, second and fourth parts but with the new fingerprint as the third, then
     * rechecks expiry. ServerFingerprint and RecommendSpotManager are updated whether or not a
     * helper exists.
     */
    private void refreshFingerprint() {
        DeviceFingerprint.setEnabled(true);

        SecretHelper helper = SecretHelper.Companion.getInstance();
        if (helper != null) {
            SecretChecker oldChecker = helper.getSecretChecker();
            helper.getPrefs().clear();
            Fingerprint fingerprint = DeviceFingerprint.generate(this.context, true);
            helper.setFp(fingerprint);
            helper.setSecretChecker(new SecretChecker(
                    oldChecker.component1(),
                    oldChecker.component2(),
                    fingerprint.getFingerprint(),
                    oldChecker.component4()
            ));
            helper.checkSecretIsExpired();
        }

        ServerFingerprint.instance.onAgreePrivacy();
        RecommendSpotManager.setPrivacyStatus(this.context, true);
    }

    /**
     * Collection runs on the IO pool, so consent handling does not wait for it.
     */
    private void runDeviceInfoTask() {
        HelloIOThreadExecutor.Companion.getInstance().submit(() -> {
            loadDeviceInfo();
        });
    }

    /**
     * Reports "1" when checkSelfPermission returns 0 (PERMISSION_GRANTED) and "0" otherwise.
     */
    private void trackCameraPermission() {
        HashMap<String, String> params = new HashMap<>();
        int granted = ContextCompat.checkSelfPermission(this.context, "android.permission.CAMERA");
        params.put("authority", granted == 0 ? "1" : "0");

        UbtUtil.addPlatformCustomEvent("Camera.permissions", params);
    }

    /**
     * Same encoding as the camera event, for coarse location.
     */
    private void trackLocationPermission() {
        HashMap<String, String> params = new HashMap<>();
        int granted = ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION");
        params.put("authority", granted == 0 ? "1" : "0");
        UbtUtil.addPlatformCustomEvent("Positioning.authority", params);
    }

    /**
     * Registers only when the device is offline at call time. On the first CONNECTIVITY_CHANGE
     * with an active network it opens the socket, unregisters itself and notifies the action bus,
     * so this happens once; when already online nothing is registered, as initBackgroundServices
     * has opened the socket.
     */
    private void registerNetworkReceiver() {
        if (!NetworkUtil.isNetworkConnected(this.context)) {
            this.networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
                        if (connectivityManager.getActiveNetworkInfo() != null) {
                            AppTcpManager.initSocket(context);
                            unregisterNetworkReceiver();
                            ActionBusProcesser.getInstance().notifyNetChange(true);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.setPriority(999);
            this.context.registerReceiver(this.networkReceiver, intentFilter);
        }
    }

    /**
     * Nulling the field makes a second call, e.g. from onDestroy after the receiver removed
     * itself, skip unregisterReceiver.
     */
    private void unregisterNetworkReceiver() {
        if (this.networkReceiver != null) {
            this.context.unregisterReceiver(this.networkReceiver);
            this.networkReceiver = null;
        }
    }

    /**
     * Registers through LocalBroadcastManager with this presenter as listener, so in-process login
     * and logout actions reach onLoginSuccess and onLogoutSuccess.
     */
    private void registerLoginReceiver() {
        if (this.loginReceiver == null) {
            this.loginReceiver = new LoginOrOutReceiver();
        }
        this.loginReceiver.setOnLoginOrOutListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cytavel.login.action");
        intentFilter.addAction("com.cytavel.logout.action");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        if (this.loginReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.loginReceiver);
            this.loginReceiver = null;
        }
    }

    private void checkFreightUpdate() {
        FreightCheckUpdateUtil.INSTANCE.registerCustomFragments();
        FreightCheckUpdateUtil.INSTANCE.updateApp(this.context);
    }

    private static Unit noOp() {
        return null;
    }

    private void loadDeviceInfo() {
        DeviceInfoUtil deviceInfoUtil = DeviceInfoUtil.INSTANCE;
        deviceInfoUtil.collect(this.context, s -> logInfo(s));
    }

    /**
     * Runs on an IO thread: the socket starts there, while receiver registration is posted to
     * mainHandler and skipped if the activity is destroyed by then.
     */
    private void initBackgroundServices() {
        AppTcpManager.initSocket(this.context);
        this.mainHandler.post(() -> {
            if (!((Activity) this.context).isDestroyed()) {
                registerLoginReceiver();
                registerNetworkReceiver();
            }
        });
        trackCameraPermission();
        trackLocationPermission();
    }

    private void hideSplash() {
        this.view.setSplashVisible(false);
    }

    @Override
    public void trackPageEnter() {
        HiUBT.getInstance().setEnabled(true);
    }

    @Override
    public void onContextReady(Context context) {
    }

    /**
     * Without prior consent on a first launch, only the privacy dialog is shown and post-init
     * waits for the consent path; in every other case, such as a later launch without consent,
     * loading is hidden, post-init runs once and privacy status is reported.
     */
    @Override
    public void handleIntent(Intent intent) {
        appLaunched = true;
        if (finishIfLauncher(intent)) {
            return;
        }

        this.privacyAccepted = PrivacyUtils.isPrivacyAgreed(this.context);
        // Read before startPostInit, in the same call, may clear the first-active flag.
        boolean isFirstLaunch = UserConfigUtils.isFirstActive(this.context);
        if (isFirstLaunch) {
            UserConfigUtils.markFirstOpenCheckPinCode(this.context);
        }

        if (!this.privacyAccepted && isFirstLaunch) {
            UserConfigUtils.savePermissionExplainView(this.context, true);
            this.view.showPrivacyDialog();
        } else {
            this.view.hideLoading();
            if (!this.initDone) {
                onInitDone();
            }
            ServerFingerprint.instance.onAgreePrivacy();
            RecommendSpotManager.setPrivacyStatus(this.context, true);
        }

        // Scheme links, the system notice check and background services start in both branches;
        // reaching here requires a non-null intent.
        handleSchemeExtras(intent.getExtras());
        SystemNoticeHelperOld.checkSystemNotice(this.context, this.coroutine);

        HelloIOThreadExecutor.Companion.getInstance().execute(() -> {
            initBackgroundServices();
        });
    }

    /**
     * Only the first call counts: it records and reports the home show time and drains queued
     * tasks; later calls return at once, and refreshing is not read.
     */
    @Override
    public void onHomeShown(boolean refreshing) {
        if (this.tasksEnabled) return;
        this.tasksEnabled = true;
        UpRecordU.homeShowTime = System.currentTimeMillis();
        UpRecordU.report();
        runPendingTasks();
    }

    /**
     * Consent is persisted before the fingerprint is regenerated, then device info collection
     * starts in the background.
     */
    @Override
    public void onPrivacyAgreed() {
        PrivacyUtils.agreePrivacy(this.context);
        this.privacyAccepted = true;
        refreshFingerprint();
        runDeviceInfoTask();
    }

    /**
     * The services that may start only after the privacy consent: analytics (UMeng), as the
     * application starts it on later launches.
     */
    @Override
    public void initServices() {
        DispatcherExecutor.getExecutor().execute(new UMTask(this.context));
    }

    /**
     * Auth init runs on one worker while a second waits on the one-count latch; the dialog stays
     * up until that waiter posts onInitFinished.
     */
    @Override
    public void startInit() {
        CountDownLatch latch = new CountDownLatch(1);
        HelloIOThreadExecutor.Companion.getInstance().submit(() -> {
            runAuthInit(latch);
        });

        LoadingDialog dialog = new LoadingDialog(this.context);
        dialog.setCancelable(false);
        dialog.setMessage("初始化...");
        dialog.init();
        dialog.show();
        this.initDialog = dialog;

        HelloIOThreadExecutor.Companion.getInstance().execute(() -> {
            awaitInitThenFinish(latch, dialog);
        });
    }

    /**
     * Runs the update check and shows any pending system notice once the main UI is ready.
     */
    @Override
    public void onMainReady() {
        checkFreightUpdate();
        SystemNoticeHelperOld.showSystemNotice(this.context);
    }

    @Override
    public void onPortalPause() {
    }

    /**
     * Callbacks are removed first so a pending onInitFinished or receiver registration cannot run
     * after destroy; the dialog is dismissed here because onInitFinished will no longer run.
     */
    @Override
    public void onDestroy() {
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.initDialog != null) {
            this.initDialog.dismiss();
            this.initDialog = null;
        }
        super.onDestroy();
        unregisterNetworkReceiver();
        unregisterLoginReceiver();
    }

    /**
     * Notifies the action bus of login and calls the empty onContextReady; any throwable is
     * printed, not rethrown.
     */
    @Override
    public void onLoginSuccess() {
        try {
            ActionBusProcesser.getInstance().notifyLoginStateChange(true);
            onContextReady(this.context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The view is updated before the action bus inside one catch, so a view failure also skips the
     * notification.
     */
    @Override
    public void onLogoutSuccess() {
        try {
            this.view.onLogoutUi();
            ActionBusProcesser.getInstance().notifyLoginStateChange(false);
            onContextReady(this.context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hitch IM is connected only when the hitch module has registered its IM service.
        if (isLogin() && HelloRouter.getService(IHitchImManagerService.class) != null) {
            // Success and failure are only logged; nothing is retried.
            HitchServiceManager.getInstance().getHitchImManagerService().connect(
                    context, new IHitchImManagerService.ImConnectListener() {
                        @Override
                        public void onSuccess() {
                            Logger.log("im connect success");
                        }

                        @Override
                        public void onFail(String s) {
                            Logger.log("im connect fail");
                        }
                    });
        }

    }
}
