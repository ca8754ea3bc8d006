package com.cytavel.hitch.flutter.model

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * Closes the Flutter "looking for a driver" page once the passenger's order is taken ([CloseFlutterOrderMatchEvent]):
 * it keeps the open Flutter pages (activities of the Flutter host, by class name) and finishes them on the event.
 */
object CloseFlutterPageManager : Application.ActivityLifecycleCallbacks {

    private val flutterPages = ArrayList<WeakReference<Activity>>()
    private var registered = false

    @JvmStatic
    fun registerActivityLifecycleCallbacks(application: Application?) {
        if (application == null || registered) return
        registered = true
        application.registerActivityLifecycleCallbacks(this)
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseFlutterOrderMatchEvent) {
        flutterPages.mapNotNull { it.get() }.forEach { if (!it.isFinishing) it.finish() }
        flutterPages.clear()
    }

    private fun isFlutterPage(activity: Activity) = activity.javaClass.name.contains("flutter", ignoreCase = true)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (isFlutterPage(activity)) flutterPages.add(WeakReference(activity))
    }

    override fun onActivityDestroyed(activity: Activity) {
        flutterPages.removeAll { it.get() == null || it.get() === activity }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
