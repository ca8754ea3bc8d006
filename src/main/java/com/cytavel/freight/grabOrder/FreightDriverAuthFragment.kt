/*
 * Fragment that shows a web page for driver authentication inside its own layout. onCreate reads
 * the URL from the "auth_url" argument, and initView loads it asynchronously. On success, the
 * returned content view goes into the driverAuthLayout container, and the delegate is kept so
 * onDestroy can release it. Load errors are only reported as a tracking event with the error
 * message.
 */
package com.cytavel.freight.grabOrder

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.freight.base.FreightBaseFragment
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.jingyao.freight.R

class FreightDriverAuthFragment : FreightBaseFragment() {

    /**
     * Null when no "auth_url" argument was given, and then nothing is loaded.
     */
    private var authUrl: String? = null

    var webViewDelegate: IBifrostWebViewDelegate? = null

    private fun initImmersionBar() {
        try {
            // Dark status bar text is requested only from Android M on, where a white bar can
            // carry it. Older versions get a plain colored bar instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar
                    .with(this)
                    .statusBarColor(R.color.color_white_bg)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
            } else {
                ImmersionBar
                    .with(this)
                    .statusBarColor(R.color.color_B1)
                    .fitsSystemWindows(true)
            }
                .init()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun loadMpaas() {
        authUrl
            ?.apply {
                BiFrostServiceManager.getBiFrostService().openH5Async(mActivity, this, null, null, { delegate ->
                    delegate.contentView?.apply {
                        // Clearing the container first keeps a single web content view if the
                        // callback adds one again.
                        this@FreightDriverAuthFragment.view?.findViewById<FrameLayout>(R.id.driverAuthLayout)?.removeAllViews()
                        this@FreightDriverAuthFragment.view?.findViewById<FrameLayout>(R.id.driverAuthLayout)?.addView(this)
                    }
                    webViewDelegate = delegate
                }, { e ->
                    HiUBT.getInstance().track(
                        CustomUbtEvent("FreightDriverAuthFragment_pageError", "freight")
                            .apply { putBusinessInfo("message", e.message) }
                    )
                })
            }
    }

    override fun onLoad() {

    }

    override fun getContentViewId(): Int {
        return R.layout.freight_driver_auth_fragment
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        loadMpaas()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authUrl = arguments?.getString("auth_url")
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            webViewDelegate?.destroy()
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) { }
    }

    /**
     * Runs each time the fragment is shown, so the status bar style is reapplied after other
     * screens have changed it.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        initImmersionBar()
    }
}
