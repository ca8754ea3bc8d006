/*
 * Hosts one HitchHybridWebFragment full-screen and keeps it in step with incoming intents. start
 * packs the URL and user agent into extras, and init reuses a fragment the FragmentManager
 * restored under FRAGMENT_TAG or builds one from those extras, then attaches it. Back presses go
 * to the fragment first, onNewIntent forwards new extras, and the status bar setup in init is
 * paired with the teardown in onDestroy.
 */
package com.cytavel.hitch.hybrid.web

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils
import com.jingyao.freight.R

 class HitchHybridWebActivity : BaseActivity(){
    companion object {
        fun start(context: Context,
                  url: String,
                  userAgent:String = "") {
            val intent = Intent(context, HitchHybridWebActivity::class.java)
            intent.putExtra(KEY_WEB_URL, url)
            intent.putExtra(KEY_USER_AGENT, userAgent)
            context.startActivity(intent)
        }

        const val KEY_WEB_URL = "url"
        /**
         * Must equal the literal key that HitchHybridWebFragment.onCreate reads, or the user agent
         * is lost.
         */
        const val KEY_USER_AGENT = "key_user_agent"
    }
    private val FRAGMENT_TAG = "TAG_WEB_HTTP_FRAGMENT"

    override fun getContentView(): Int {
        return R.layout.hitch_activity_hybrid_web
    }

    override fun init() {
        super.init()
        WebStatusBarUtils.initStatusBar(intent.extras, this)
        // After recreation the manager restores the fragment by tag, so it is reused and given the
        // current extras through processBundle instead of adding a second copy.
        webFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as HitchHybridWebFragment?
        if (webFragment == null) {
            webFragment = HitchHybridWebFragment.newInstance(intent.extras)
        } else {
            webFragment!!.processBundle(intent.extras)
        }
        if (webFragment != null) {
            // commitNow attaches the fragment synchronously, so it is in place when init returns,
            // and the state-loss variant does not throw if state was already saved.
            supportFragmentManager.beginTransaction().replace(
                    R.id.http_root_view,
                    webFragment!!, FRAGMENT_TAG).commitNowAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        if (webFragment != null && webFragment!!.isAdded) {
            // A true result means the fragment consumed the press, so the activity stays open.
            if (webFragment!!.handleOnBack()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        WebStatusBarUtils.destroyStatusBar(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (webFragment != null) {
            webFragment!!.processBundle(intent.extras)
        }
    }

    private var webFragment: HitchHybridWebFragment? = null
}
