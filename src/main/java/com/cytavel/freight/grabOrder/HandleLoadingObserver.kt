/*
 * LiveData observer that shows the fragment's loading indicator only for true. False or null hides
 * it, so an unset value leaves the indicator hidden.
 */
package com.cytavel.freight.grabOrder

import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

class HandleLoadingObserver(private val fragment: BaseFragment): Observer<Boolean> {

    private fun handleLoading(loading: Boolean?) {
        if (loading == true) {
            fragment.showLoading()
        } else {
            fragment.hideLoading()
        }
    }

    override fun onChanged(loading: Boolean?) {
        handleLoading(loading)
    }
}
