/*
 * Tells the user the outcome of a fee payment with a toast. On success it also refreshes the
 * fragment's in-progress order view model.
 */
package com.cytavel.hitch.business.main.driver.auth

import androidx.lifecycle.lifecycleScope

import com.cytavel.allpay.paycomponent.listener.AggregateResultListener

class PayBlameFeeResultListener(fragment: HitchDriverAuthSuccessFragmentNew) : AggregateResultListener {

    val fragment = fragment

    override fun onFail(code: Int, result: String?) {
        // launchWhenResumed holds the work until the fragment is resumed; a null result falls back
        // to a fixed failure message.
        fragment.lifecycleScope.launchWhenResumed {
            fragment.toast(result ?: "支付失败")
        }
    }

    override fun onSuccess() {
        fragment.lifecycleScope.launchWhenResumed {
            fragment.toast("支付成功")
            fragment.orderInProgressVM.refresh()
        }
    }
}
