/*
 * Hosts a PhWebFragment child that loads bannedInfo.webUrl with its top bar hidden. The fragment
 * also pads its own root view so that it sits below the activity's rl_title view. bannedInfo is
 * only assigned in onCreate, so initView attaches the child only when it runs after that and a
 * non-empty URL is present.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.jingyao.freight.R

class HitchBannedInfoWebFragment : BaseFragment() {

    private var bannedInfo: BannedInfo? = null
    /**
     * The instance is created lazily on first use, and the same instance is reused for every later
     * replace.
     */
    private val webFragment: BaseFragment by lazy {
        PhWebFragment()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_banned_info_web
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        bannedInfo?.also {
            // When the URL is null or empty, no child is added and the container stays empty.
            it.webUrl?.takeIf { url -> url.isNotEmpty() }?.let { url ->
                webFragment.arguments = Bundle().apply {
                    //是否显示webView的标题栏
                    putBoolean("showTopbar", false)
                    putString("url", url)
                }
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.bannedInfo_container, webFragment)
                    // commitAllowingStateLoss lets the transaction go through even after the host
                    // state has been saved.
                    commitAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bannedInfo = arguments?.getParcelable(BANNED_INFO_EXTRA_KEY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //调整容器顶部位置
        activity?.findViewById<View>(R.id.rl_title)?.also {
            it.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The top padding equals the title bar's measured height, for example 56px
                        // of padding for a 56px bar. The listener then removes itself so the
                        // padding is applied only on the first layout pass.
                        view.setPadding(0, it.measuredHeight, 0, 0)
                        it.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }
            )
        }
    }

    fun reset() = Unit

    companion object {
        const val BANNED_INFO_EXTRA_KEY = "key_hitch_banned_info_extra"
    }

}
