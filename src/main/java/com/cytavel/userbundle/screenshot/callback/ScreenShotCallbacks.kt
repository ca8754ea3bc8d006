package com.cytavel.userbundle.screenshot.callback

import android.app.Activity
import android.app.Application
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.cytavel.publicbundle.logger.Logger

/**
 * Watches for screenshots while an activity of the app is in front: a content observer on the
 * images store is registered when an activity resumes and dropped when it pauses; a new image whose
 * name says it is a screenshot is logged with the activity it was taken on.
 */
class ScreenShotCallbacks : Application.ActivityLifecycleCallbacks {

    private val observers = HashMap<Activity, ContentObserver>()

    override fun onActivityResumed(activity: Activity) {
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                if (uri != null && isScreenShot(activity, uri)) {
                    Logger.debug(TAG, "screenshot on " + activity.javaClass.simpleName + ": " + uri)
                }
            }
        }
        observers.put(activity, observer)?.let { activity.contentResolver.unregisterContentObserver(it) }
        activity.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    override fun onActivityPaused(activity: Activity) {
        observers.remove(activity)?.let { activity.contentResolver.unregisterContentObserver(it) }
    }

    private fun isScreenShot(activity: Activity, uri: Uri): Boolean {
        return try {
            activity.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)?.use {
                it.moveToFirst() && it.getString(0)?.contains("screenshot", ignoreCase = true) == true
            } ?: false
        } catch (e: SecurityException) {
            // no right to read the images store
            false
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    private companion object {
        const val TAG = "ScreenShotCallbacks"
    }
}
