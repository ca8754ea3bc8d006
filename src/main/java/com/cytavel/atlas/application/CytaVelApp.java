/*
 * Abstract application class that drives app startup. onCreate records launch timestamps, works
 * out whether this is the main process and which environment tag to use, then runs startup
 * protection, the blocking task list, the idle-time tasks and the mPaaS hook, in that order. The
 * fields set early in onCreate (isMainProcess, envTag and isRelease) are read by every later step,
 * so that order matters. Most of the heavy work runs only in the main process. Subclasses supply
 * the default environment through initEnv, and HbDoraemonKitService.getEnv may replace it.
 */
package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.cytavel.executor.DispatcherExecutor;

import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.AdvertTask;
import com.cytavel.atlas.application.task.AnnouncementTask;
import com.cytavel.atlas.application.task.ApmTask;
import com.cytavel.atlas.application.task.AppEnvironmentTask;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.atlas.application.task.DeepLinkTask;
import com.cytavel.atlas.application.task.DelayActionQueueInitTask;
import com.cytavel.atlas.application.task.DnsCacheTask;
import com.cytavel.atlas.application.task.FlutterTask;
import com.cytavel.atlas.application.task.H5OfflineTask;
import com.cytavel.atlas.application.task.HLRouterNetTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.HelloAllPayTask;
import com.cytavel.atlas.application.task.HelloCacheTask;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.application.task.MpassAndFaceAuthInitTask;
import com.cytavel.atlas.application.task.NaviTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.application.task.RemoveWebViewCacheTask;
import com.cytavel.atlas.application.task.SNInitTask;
import com.cytavel.atlas.application.task.ShortCutTask;
import com.cytavel.atlas.application.task.TangramInitTask;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.atlas.application.task.asyn.BundleLibraryTask;
import com.cytavel.atlas.application.task.asyn.CheatingDetectionTask;
import com.cytavel.atlas.application.task.asyn.ConstrictModuleTask;
import com.cytavel.atlas.application.task.asyn.DeviceInfoTask;
import com.cytavel.atlas.application.task.asyn.HitchHomeModuleTask;
import com.cytavel.atlas.application.task.asyn.MapTask;
import com.cytavel.atlas.application.task.asyn.NotificationTask;
import com.cytavel.atlas.application.task.asyn.PayTask;
import com.cytavel.atlas.application.task.asyn.ResourceTask;
import com.cytavel.atlas.application.task.asyn.ServerFingerTask;
import com.cytavel.atlas.application.task.asyn.UpdateLibTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.crash.StartupCheckCrashHandler;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.ProcessUtil;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.doraemonkitnoop.HbDoraemonKitService;
import com.cytavel.h5offline.gray.OfflineUpdateGrayConstant;
import com.cytavel.homepage.AppStateHolder;
import com.cytavel.homepage.utils.ViewTraceConfig;
import com.cytavel.hotfix.reporter.HelloTinkerReporters;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.startup.util.DelayInitDispatcher;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.startupprotect.mock.MockCrashManager;
import com.cytavel.startupprotect.protection.GroupEnum;
import com.cytavel.startupprotect.protection.StageEnum;
import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.startupprotect.protection.StartupProtectionWatcher;

public abstract class CytaVelApp extends App {
    /**
     * Set in onCreate to the initEnv default, or to the HbDoraemonKitService value when that value
     * is non-null; many startup tasks receive it in their constructors.
     */
    private String envTag;
    /**
     * Stays false until onCreate checks the process, and every step that branches on it runs after
     * that check.
     */
    private boolean isMainProcess = false;
    /**
     * True only when envTag equals "pro"; a null envTag gives false.
     */
    private boolean isRelease;

    public CytaVelApp(Application delegate, int entranceTag, boolean isReleased, long launchStartMills, long launchEndMills, Intent launchIntent) {
        super(delegate, entranceTag, isReleased, launchStartMills, launchEndMills, launchIntent);
    }

    /**
     * Sets the same gray flag on three components; its only caller passes true.
     */
    private void configGrayOpt(boolean isGray) {
        //初始化灰度
        ConfigCenterManager.setGrayEnable(isGray);
        //H5离线包灰度
        OfflineUpdateGrayConstant.setGrayEnable(isGray);
        //任务初始化灰度
        TaskInitService.setGrayEnable(isGray);
    }

    private void initBifrost() {
        // Non-main processes get their own mPaaS init, while the main process only registers the
        // framework provider.
        if (!isMainProcess) {
            BiFrostServiceManager.initMPaasWithOtherProcess(getApplication());
        } else {
            BiFrostServiceManager.setmPaasFrameworkProvider(getApplication());
        }
    }

    private void initIdleTask() {

        Application context = getApplication();

        // These tasks go to DelayInitDispatcher rather than the blocking TaskDispatcher and are
        // queued in every process; HLRouterNetTask takes envTag, so this must run after onCreate
        // has resolved it.
        DelayInitDispatcher delayInitDispatcher = new DelayInitDispatcher(context);
        delayInitDispatcher.addTask(new DeepLinkTask())
                .addTask(new ShortCutTask(context))
                .addTask(new LazyModuleTask(context))
                .addTask(new HLRouterNetTask(envTag))
                .start();
    }

    private void initNormalTask() {
        Application context = getApplication();

        // The task manager, service loader, gray flags and markLaunchStart run in every process;
        // only the task list below is limited to the main process.
        initTaskManager(context);

        // isRelease is passed into the dispatcher here, so it must be computed before this call.
        TaskDispatcher taskDispatcher = TaskDispatcher.create(context, isRelease);

        markLaunchStart();

        if (isMainProcess) {
            // Tasks are added in this order, and many of them take envTag or isRelease, so those
            // values are fixed when each task is constructed.
            taskDispatcher
                    .addTask(new RxPlugin())
                    .addTask(new DatabaseTask(envTag))
                    .addTask(new AppEnvironmentTask(envTag))
                    .addTask(new UbtTask(isRelease, envTag))
                    .addTask(new NetTask(isRelease, envTag))
                    .addTask(new MpassAndFaceAuthInitTask())
                    .addTask(new FlutterTask())
                    .addTask(new UriRouterTask(isRelease, envTag))
                    .addTask(new SNInitTask(isRelease, envTag))
                    .addTask(new AdvertTask(envTag))
                    .addTask(new HelloAllPayTask(isRelease, envTag))
                    .addTask(new DnsCacheTask())
                    .addTask(new ApmTask(envTag))
                    .addTask(new HitchHomeModuleTask(envTag))
                    .addTask(new ServerFingerTask(envTag))
                    .addTask(new ConstrictModuleTask(envTag))
                    .addTask(new PayTask())
                    .addTask(new LogTask(isRelease))
                    .addTask(new TangramInitTask(isRelease, envTag))
                    .addTask(new MapTask(isRelease))
                    .addTask(new ResourceTask())
                    .addTask(new NotificationTask())
                    .addTask(new CheatingDetectionTask(component()))
                    .addTask(new ActivityLifecycleTask())
                    .addTask(new HelloThirdPartyAuthTask())
                    .addTask(new BundleLibraryTask())
                    .addTask(new NaviTask())
                    .addTask(new H5OfflineTask(isRelease, envTag))
                    .addTask(new AnnouncementTask(context))
                    .addTask(new UpdateLibTask(isRelease, envTag))
                    .addTask(new DeviceInfoTask())
                    .addTask(new HelloCacheTask())
                    .addTask(new HLRouterTask(context))
                    .addTask(new DateTimeInitTask())
                    .addTask(new AbTestTask(context, isRelease, envTag))
                    .addTask(new StartupOptGrayTask(context))
                    .addTask(new DelayActionQueueInitTask())
                    .addTask(new RemoveWebViewCacheTask())
            ;
            taskDispatcher.start();
            // await follows start, so onCreate does not move on to initIdleTask until the
            // dispatcher's await returns.
            taskDispatcher.await();
        }
    }

    private void initSafeNormalTask() {
        // in safe mode, startup task failures are swallowed instead of crashing
        if (StartupProtectionManager.INSTANCE.isSafeModeEnabled()) {
            try {
                // Only Exception is caught; an Error thrown by a task still propagates, even in
                // safe mode.
                initNormalTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            initNormalTask();
        }
    }

    private void initStartupProtection() {
        // Non-main processes skip startup protection entirely.
        if (isMainProcess) {
            StartupProtectionManager.INSTANCE.init(getApplication());
            StartupProtectionWatcher.start(GroupEnum.STARTUP, StageEnum.STARTUP);
            if (StartupProtectionManager.INSTANCE.isCrashCheckEnabled()) {
                // The handler is installed before startCheck so a crash during the checked startup
                // reaches StartupCheckCrashHandler; it replaces any default handler set earlier.
                Thread.setDefaultUncaughtExceptionHandler(new StartupCheckCrashHandler());
                StartupProtectionManager.INSTANCE.startCheck();
            }
        }
    }

    private void initTaskManager(Context context) {
        TaskManager.initialize(context);
        HLPlatformServiceLoader.initialize(context);
        configGrayOpt(true);
        // The device-info opt flag comes from StartupOptGrayTask's static check on the context,
        // separately from that task's own run later in the task list.
        DeviceInfoUtil.INSTANCE.setOptEnable(StartupOptGrayTask.Companion.isOptGray(context));
    }

    private void initUMeng(Context context) {
        // Requires both the main process and stored privacy consent; UMTask is handed to
        // DispatcherExecutor's executor instead of running on the calling thread, and it is called
        // before envTag is resolved.
        if (isMainProcess && PrivacyUtils.isPrivacyAgreed(context)) {
            DispatcherExecutor.getExecutor().execute(new UMTask(context));
        }
    }

    private void markLaunchStart() {
        // Marks the app as foreground in AppStateHolder before any tasks are queued.
        AppStateHolder.INSTANCE.setForeground(true);
    }

    @Override
    protected HelloTinkerReporters getHelloTinkerReporters() {
        return super.getHelloTinkerReporters();
    }

    protected abstract String initEnv();

    @Override
    public void onBaseContextAttached(Context context) {
        super.onBaseContextAttached(context);
        // Recorded after super, alongside the create start and end times that onCreate sets.
        UpRecordU.attachBaseContextTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        // Timestamps are taken before super.onCreate so the measured span includes it.
        ViewTraceConfig.INSTANCE.recordTimestamp("applicationInitTimestamp");
        UpRecordU.appCreateStartTime = System.currentTimeMillis();

        super.onCreate();

        // Must be set here, before initUMeng, startup protection, the task lists and initBifrost
        // read it.
        isMainProcess = ProcessUtil.isMainProcess(getApplication());
        initUMeng(getAppContext());
        HbDoraemonKitService.init(getApplication());
        String defaultEnv = initEnv();
        String hbEnv = HbDoraemonKitService.getEnv(defaultEnv);
        envTag = defaultEnv;
        // A non-null override wins over the default; for example, a default of "pro" with a null
        // hbEnv keeps "pro" and gives isRelease true, while any other non-null hbEnv gives
        // isRelease false unless it is itself "pro".
        if (hbEnv != null) {
            envTag = hbEnv;
        }
        isRelease = "pro".equals(envTag);

        // Protection starts before the normal tasks so that its watcher and crash handler cover
        // them.
        initStartupProtection();
        initSafeNormalTask();
        initIdleTask();
        // The end time is taken after the idle tasks are queued but before initBifrost, so the
        // mPaaS hook falls outside the measured span.
        UpRecordU.appCreateEndTime = System.currentTimeMillis();
        ViewTraceConfig.INSTANCE.recordTimestamp("applicationFinishTimestamp");
        initBifrost();
        MockCrashManager.INSTANCE.checkMockCrash();
        // Called in every process, although StartupProtectionWatcher.start is reached only in the
        // main process.
        StartupProtectionWatcher.finish();
    }

}
