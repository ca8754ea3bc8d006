/*
 * Gives business fragments status-bar immersion by passing each lifecycle and visibility callback
 * to a SimpleImmersionProxy, always after the base class has handled it. Subclasses still supply
 * the bar setup that the owner interface asks for.
 */
package com.cytavel.transitcode.business.main.fragment

import android.content.res.Configuration
import android.os.Bundle
import com.gyf.barlibrary.SimpleImmersionOwner
import com.gyf.barlibrary.SimpleImmersionProxy
import com.cytavel.bundlelibrary.business.fragments.business.BaseBusinessFragment

abstract class TransitSimpleImmersionBaseBusinessFragment : BaseBusinessFragment(),
    SimpleImmersionOwner {

    /**
     * One proxy per fragment, built with this fragment as its owner.
     */
    private val immersionProxy = SimpleImmersionProxy(this)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        immersionProxy.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        immersionProxy.onConfigurationChanged(newConfig)
    }

    open fun onLazyLoad() {}

    override fun onDestroy() {
        super.onDestroy()
        immersionProxy.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Both hidden and user-visible-hint changes are forwarded, so show/hide transactions and
        // pager swipes each reach the proxy.
        immersionProxy.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        immersionProxy.setUserVisibleHint(isVisibleToUser)
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }
}
