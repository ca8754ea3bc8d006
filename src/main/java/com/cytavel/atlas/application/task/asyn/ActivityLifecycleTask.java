/*
 * Registers app-wide lifecycle listeners at startup: four process-level observers, two activity
 * callbacks, and an inline observer that re-posts TCP channel registration each time the app
 * returns to the foreground. The portal trace filter is built in the constructor from mContext and
 * initialised only at the end of run, after every observer is in place. The task runs on the main
 * thread because ProcessLifecycleOwner accepts observers only there.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cheyaoshi.cknetworking.tcp.channel.SocketChannelManager;
import com.cytavel.atlas.utils.PortalTraceFilter;
import com.cytavel.bundlelibrary.observer.AppLifecycleWholeObserver;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.observer.AppLifecycleBackgroundObserver;
import com.cytavel.publicbundle.observer.AppLifecycleCallbacks;
import com.cytavel.startup.task.Task;
import com.cytavel.userbundle.observer.AppLifecycleBadgerObserver;
import com.cytavel.userbundle.screenshot.callback.ScreenShotCallbacks;

/**
 * 添加全局Activity/Fragment声明周期Observer
 */
public class ActivityLifecycleTask extends Task {

    /**
     * Private and assigned only in the constructor; run calls init on it.
     */
    private PortalTraceFilter mPortalTraceFilter;

    public ActivityLifecycleTask() {
        mPortalTraceFilter = new PortalTraceFilter(mContext);
    }

    @Override
    public boolean needWait() {
        return true;
    }

    /** ProcessLifecycleOwner takes observers on the main thread only. */
    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void run() {
        // ProcessLifecycleOwner reports start and stop for the whole process rather than for a
        // single activity, so these observers see foreground and background changes of the app.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleBackgroundObserver());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleWholeObserver(mContext));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppBackOrFrontTracker());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleBadgerObserver(mContext));
        // Unlike the observers above, these callbacks fire for every individual activity in the
        // app.
        mContext.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        mContext.registerActivityLifecycleCallbacks(new ScreenShotCallbacks());
        //App切到前台触发TCP注册
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            // The process ON_START arrives when the app as a whole becomes started, so this runs
            // on each return to the foreground.
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onEnterForeground() {

                CKNetworking cknetworking = CKNetworking.getInstance();

                // If the networking singleton or its channel manager is missing, this event is
                // ignored and the next foreground event tries again.
                if (cknetworking == null) {
                    return;
                }

                SocketChannelManager socketChannelManager = cknetworking.getSocketChannelManager();

                if (socketChannelManager == null) {
                    return;
                }

                // Registration is posted only over a channel that is already open; a closed
                // channel is left untouched.
                if (socketChannelManager.isOpen()) {

                    Logger.debug("NetClient", "app 切到前台触发一次TCP注册");
                    socketChannelManager.getChannelRegister().postRegister(1000L);
                }
            }
        });


        // The constructor always assigns this field and nothing clears it, so init runs on every
        // call to run.
        if(mPortalTraceFilter != null){
            mPortalTraceFilter.init();
        }

    }
}
