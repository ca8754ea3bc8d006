/*
 * Shows a driver audit web page inside this fragment's container view. When the view is created,
 * the fragment registers as an account observer and asks the BiFrost service to open the audit url
 * asynchronously. The success callback puts the returned content view into the container and keeps
 * the web delegate for later reloads. The url is built once from the fragment arguments and cached
 * in authUrl. A logout reloads that same url, and the observer is unregistered in onDestroyView to
 * match the registration.
 */
package com.alnovel.business.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.platform.service.account.IAccountService
import com.alnovel.business.helper.DriverAuthH5Helper
import com.alnovel.business.main.vm.DriverAuthViewModel
import com.alnovel.business.utils.addParams
import com.jingyao.freight.R

class DriverAuthMainFragment : BaseFragment(), IAccountService.Observer {
    /**
     * Built lazily on first use; when it is null, both observer registration and unregistration
     * are skipped.
     */
    val accountService: IAccountService? by lazy {
        createAccountService()
    }
    /**
     * Set only in the openH5Async callback, so reLoadUrl does nothing until the page has loaded
     * once.
     */
    var webDelegate: IBifrostWebViewDelegate? = null
    /**
     * Cache for the url getter; it is filled on the first read and reused after that.
     */
    var authUrl: String? = null

    /**
     * The custom factory passes mActivity into the constructor, which the default factory could
     * not do.
     */
    val viewModel: DriverAuthViewModel by lazy {
        ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return DriverAuthViewModel(mActivity) as T
                }
            }
        ).get(DriverAuthViewModel::class.java)
    }

    companion object {
        /**
         * The scene code is stored under the key "bizScreen", and the url getter reads it from
         * there.
         */
        fun newInstance(
            bizScreen: String,
            containerType: Int = 0
        ): DriverAuthMainFragment {
            val bundle = Bundle().apply {
                putString("bizScreen", bizScreen)
                putInt("containerType", containerType)
            }
            return DriverAuthMainFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.driver_auth_main_fragment
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    private fun initObserver() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and removed in onDestroyView, so onLogout can only arrive while a view
        // exists.
        accountService?.registerObserver(this)
        loadMpaas()
    }

    private fun loadMpaas() {
        BiFrostServiceManager.getBiFrostService().openH5Async(
            mActivity,
            url,
            null,
            null,
            {
                var contentView = it.contentView
                if (contentView != null) {
                    // The container is cleared before adding, so it holds only the latest page;
                    // view? covers a callback that arrives after the view is gone.
                    view?.findViewById<FrameLayout?>(R.id.container)?.removeAllViews()
                    view?.findViewById<FrameLayout?>(R.id.container)?.addView(contentView)
                }
                // Kept even when contentView is null, so reloads still work.
                webDelegate = it
            },
            { }
        )
    }

    fun reLoadUrl() {
        webDelegate?.loadUrl(url)
    }

    val url: String
        get() {
            // Example: bizScreen "202" and no entranceType gives the base url with the single
            // parameter bizScene=202; missing arguments give "201".
            if (authUrl == null) {
                val baseUrl = DriverAuthH5Helper.getH5Url("v2/audit")
                val url = arrayListOf<Pair<String, String>>()
                url.add(
                    "bizScene" to (arguments?.getString(
                        "bizScreen",
                        "201"
                    ) ?: "201")
                )
                arguments?.getString("entranceType")?.let {
                    url.add(
                        "entranceType" to it
                    )
                }
                authUrl = baseUrl.addParams(
                    url
                )
            }

            return authUrl!!
        }

    override fun onDestroyView() {
        super.onDestroyView()
        accountService?.unregisterObserver(this)
    }

    override fun onLoginSuccess() {
    }

    override fun onLoginFailure() {
    }

    override fun onLoginCancel() {
    }

    /**
     * Reloads the cached url through the stored delegate.
     */
    override fun onLogout() {
        reLoadUrl()
    }

}
