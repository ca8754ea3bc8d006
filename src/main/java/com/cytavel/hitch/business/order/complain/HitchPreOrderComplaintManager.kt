package com.cytavel.hitch.business.order.complain

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hitchplatform.utils.showToast
import java.lang.ref.WeakReference

/**
 * Complaints about passengers' pre-orders made while the driver posts a route: the posting page
 * attaches itself; a complaint answer ([notify]) is shown on the attached page when it is in
 * front, or kept until it comes back to the front.
 */
object HitchPreOrderComplaintManager {

    private var page: WeakReference<AppCompatActivity>? = null
    private var resumed = false
    private val pending = ArrayList<String>()

    /** [activity] shows the complaint answers until it is destroyed. */
    @JvmStatic
    fun attach(activity: AppCompatActivity) {
        page = WeakReference(activity)
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                resumed = true
                val messages = ArrayList(pending)
                pending.clear()
                messages.forEach { showToast(activity, it) }
            }

            override fun onPause(owner: LifecycleOwner) {
                resumed = false
            }

            override fun onDestroy(owner: LifecycleOwner) {
                if (page?.get() === activity) page = null
            }
        })
    }

    /** A complaint was answered with [message]. */
    @JvmStatic
    fun notify(message: String) {
        val activity = page?.get()
        if (activity != null && resumed) showToast(activity, message) else if (activity != null) pending.add(message)
    }
}
