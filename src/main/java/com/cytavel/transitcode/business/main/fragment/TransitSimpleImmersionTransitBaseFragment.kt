/*
 * Wires up immersion the same way as the business-fragment variant, but on top of
 * TransitBaseFragment. Each lifecycle and visibility callback runs super first and then goes to a
 * SimpleImmersionProxy.
 */
package com.cytavel.transitcode.business.main.fragment

import android.content.res.Configuration
import android.os.Bundle
import com.gyf.barlibrary.SimpleImmersionOwner
import com.gyf.barlibrary.SimpleImmersionProxy
import com.cytavel.transitcode.base.TransitBaseFragment

abstract class TransitSimpleImmersionTransitBaseFragment : TransitBaseFragment(),
    SimpleImmersionOwner {

    /**
     * One proxy per fragment, built with this fragment as its owner.
     */
    private val immersionProxy = SimpleImmersionProxy(this)

    /**
     * Always true, so the proxy's immersion handling is on for every subclass unless a subclass
     * overrides this.
     */
    override fun immersionBarEnabled(): Boolean {
        return true
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        immersionProxy.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        immersionProxy.onConfigurationChanged(newConfig)
    }

    /**
     * Empty and with no super call, so nothing runs here when the token check stops.
     */
    override fun onTokenCheckStopped() {
    }


    override fun onDestroy() {
        super.onDestroy()
        immersionProxy.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        immersionProxy.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        immersionProxy.setUserVisibleHint(isVisibleToUser)
    }
}
