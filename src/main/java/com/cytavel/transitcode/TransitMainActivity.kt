/*
 * Hosts the transit main screen. It sets the layout and applies ImmersionBar, records whether the
 * launch URI carries from=shortcut, then places TransitMainFragment into busMainContent.
 */
package com.cytavel.transitcode

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.transitcode.business.main.fragment.TransitMainFragment
import com.cytavel.transitcode.utils.putTransitBoolean
import com.jingyao.freight.R

class TransitMainActivity : BaseBackActivity() {

    override fun getContentView(): Int {
        return R.layout.transit_activity_main
    }

    /**
     * Stays "" unless the launch URI has from=shortcut; in that case it becomes
     * "transitcode_desk".
     */
    var entrySource:String = ""

    override fun init() {
        super.init()
        ImmersionBar.with(this).init()
        val uri = intent.data
        // When there is no launch data, uri is null and the comparison is false, so neither the
        // stored flag nor entrySource changes. For example, a URI ending in ?from=shortcut stores
        // TRANSITCODE_CLICK_SHORT_CUT = true.
        if("shortcut" == uri?.getQueryParameter("from")){
            putTransitBoolean(this,"TRANSITCODE_CLICK_SHORT_CUT",true)
            entrySource = "transitcode_desk"
        }
        showMainFragment()
    }

    fun onTokenInvalid() {

    }

    override fun isTintStatusBar() = true

    /***
     * 展示主页面Fragment
     */
    private fun showMainFragment() {
        FragmentManagementUtil.showFragment(
            this,
            supportFragmentManager,
            R.id.busMainContent,
            TransitMainFragment::class.java,
            false
        )
    }
}
