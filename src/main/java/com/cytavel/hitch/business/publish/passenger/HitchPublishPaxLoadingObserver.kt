/*
 * Drives the BaseActivity loading view from a Boolean observer.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.business.activity.BaseActivity

/**
 * Shows or hides the activity's loading view following the observed flag.
 */
class HitchPublishPaxLoadingObserver(private val activity: FragmentActivity) : Observer<Boolean> {
    private fun updateLoading(value: Boolean?) {
        // Any activity that is not a BaseActivity is ignored, so the flag has no effect there.
        if (activity is BaseActivity) {
            // Null counts as false, so a null value hides the loading view.
            if (value == true) {
                activity.showLoading()
            } else {
                activity.hideLoading()
            }
        }
    }

    override fun onChanged(value: Boolean?) {
        updateLoading(value)
    }
}
