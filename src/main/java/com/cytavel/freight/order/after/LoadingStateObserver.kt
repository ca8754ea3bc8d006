/*
 * Shows or hides the activity's loading indicator from observed values. Only a BaseActivity
 * reacts, and any other activity is ignored.
 */
package com.cytavel.freight.order.after

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.business.activity.BaseActivity

internal class LoadingStateObserver<T>(
    private val activity: FragmentActivity
) : Observer<T> {
    override fun onChanged(t: T) {
        // Null or non-Boolean values count as not loading, so they hide the indicator.
        updateLoading(t as? Boolean)
    }
    internal fun updateLoading(loading: Boolean?) {
        if (loading == true) {
            (activity as? BaseActivity)?.showLoading()
        } else {
            (activity as? BaseActivity)?.hideLoading()
        }
    }
}
