/*
 * Starts the data sync service behind an A/B gate whenever the action queue asks for a
 * configuration update. asyncUpdateConfiguration fetches the experiment result and runs
 * initSyncManager on the application context only when the group id matches; any exception is
 * printed and swallowed, leaving sync off. initSyncManager calls setup, initialize and
 * observeLoginServer in that order. It then adds a process lifecycle observer that attaches the
 * shared connection listener on create, detaches it on destroy, and reports foreground and
 * background on start and stop.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.sync.service.DefaultSyncConnectListener;
import com.cytavel.sync.service.SyncManagerService;

public class SyncManagerAction implements IActionPriority,
        IActionUpdateConfiguration {

    /**
     * A single instance is used by both the create and destroy callbacks, so the object removed is
     * the same one that was added.
     */
    DefaultSyncConnectListener syncConnectListener = new DefaultSyncConnectListener();

    private void initSyncManager(Application application) {
        //初始化数据同步服务
        Logger.debug("SyncManager", "SyncManagerTask run start");
        //设置同步服务相关信息
        SyncManagerService.getInstance().setup(application);

        //初始化同步服务
        SyncManagerService.getInstance().initialize(application);

        //监听登录事件
        SyncManagerService.getInstance().observeLoginServer(application);

        //监听应用前后台切换
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            // A lifecycle replays events up to its current state to a newly added observer. If the
            // process is already created or started, onCreate and onStart therefore run right
            // after addObserver.
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            void onCreate() {
                Logger.debug("SyncManager", "LifeEvent:ON_CREATE");
                SyncManagerService.getInstance().addConnectionListener(syncConnectListener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                Logger.debug("SyncManager", "LifeEvent:ON_DESTORY");
                SyncManagerService.getInstance().removeConnectionListener(syncConnectListener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onStart() {
                Logger.debug("SyncManager", "LifeEvent:ON_START");
                SyncManagerService.getInstance().appToForeground();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onStop() {
                Logger.debug("SyncManager", "LifeEvent:ON_STOP");
                SyncManagerService.getInstance().appToBackground();
            }
        });


        Logger.debug("SyncManager", "SyncManagerTask run end");

    }

    @Override
    public void asyncUpdateConfiguration(Context activityOrApp) {
        //初始化数据同步服务，需要做AB
        try {
            // With the literal first, a null group id simply fails the match; a null result object
            // throws instead and is caught below.
            if ("202209011630496076".equals(CytaVelAbTest.getInstance()
                    .getAbTestResult(activityOrApp, "202209011630491020", "202209011630495193", null, null)
                    .getGroupId())) {
                Logger.debug("SyncManager", "数据同步服务可用");
                // The cast expects the application context to be an Application; if the cast
                // fails, the exception lands in the catch and sync stays off.
                initSyncManager((Application) activityOrApp.getApplicationContext());
            } else {
                Logger.debug("SyncManager", "数据同步服务不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int priority() {
        return 2;
    }
}
