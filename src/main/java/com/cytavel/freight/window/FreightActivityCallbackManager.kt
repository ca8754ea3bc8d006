/*
 * Counts started activities across the whole app and turns lifecycle changes into show or hide
 * requests for the driver control window. registerActivityCallback fills the list of class names
 * and installs one lifecycle callback. The resume and stop handlers each build an Intent with
 * CALLBACK_ACTION and put one of the two action strings under CONTROL_WINDOW_ACTION_KEY. The
 * Intent goes out through LocalBroadcastManager, so only receivers registered in this process get
 * it. activeCount and controlWindowActivities live in this object and are shared by every callback
 * for the life of the process.
 */
package com.cytavel.freight.window

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.publicbundle.logger.Logger

/**
 * Shows or hides the driver float window by broadcasting actions over LocalBroadcastManager. The
 * window is shown when an unlisted activity resumes and once no activity is started, and hidden
 * while a listed activity is resumed.
 */
object FreightActivityCallbackManager {

    const val TAG = "FreightActivityCallbackManager"
    const val CALLBACK_ACTION = "freight_activity_callback_control_window_manager_action"
    const val CONTROL_WINDOW_ACTION_KEY = "freight_control_window_action"
    const val ACTION_SHOW_CONTROL_WINDOW = "freight_action_show_control_window"
    const val ACTION_HIDE_CONTROL_WINDOW = "freight_action_hide_control_window"
    private var activeCount = 0
    /**
     * Entries are compared with the activity's simple class name, so they must be bare names
     * without a package; matching is exact and case-sensitive.
     */
    private val controlWindowActivities: ArrayList<String> = ArrayList()

    fun registerActivityCallback(app: Application) {
        controlWindowActivities.add("HelloVersionUpdateActivity")
        controlWindowActivities.add("FreightVersionUpdateActivity")
        Logger.log(TAG, "registerActivityCallback")
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity?) {

            }

            override fun onActivityStarted(activity: Activity?) {
                // A start raises the count and a stop lowers it. If A starts and then B starts
                // before A stops, the count goes 1, 2, and back to 1 when A stops, so nothing is
                // sent until both have stopped.
                activeCount++
                Logger.log(TAG, "onActivityStarted -- $activeCount")
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity?) {
                activeCount--
                Logger.log(TAG, "onActivityStopped -- $activeCount")
                // Zero means every started activity has stopped, such as when the app leaves the
                // foreground, so the window is asked to show.
                if (activeCount == 0) {
                    val intent = Intent(CALLBACK_ACTION)
                    intent.putExtra(CONTROL_WINDOW_ACTION_KEY, ACTION_SHOW_CONTROL_WINDOW)
                    LocalBroadcastManager.getInstance(app).sendBroadcast(intent)
                }
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            }

            override fun onActivityResumed(activity: Activity?) {
                Logger.log(TAG, "onActivityResumed -- $activeCount")
                val intent = Intent(CALLBACK_ACTION)
                // Listed activities hide the window. Every other resumed activity asks for show,
                // including a null activity, whose fallback name is not in the list.
                if (controlWindowActivities.contains(activity?.javaClass?.simpleName ?: "")) {
                    intent.putExtra(CONTROL_WINDOW_ACTION_KEY, ACTION_HIDE_CONTROL_WINDOW)
                    LocalBroadcastManager.getInstance(app).sendBroadcast(intent)
                } else {
                    intent.putExtra(CONTROL_WINDOW_ACTION_KEY, ACTION_SHOW_CONTROL_WINDOW)
                    LocalBroadcastManager.getInstance(app).sendBroadcast(intent)
                }
            }

        })
    }
}
