/*
 * Shows the user's saved home and company addresses and lets them tap either one to change it. The
 * screen only forwards clicks and activity results to its presenter, which calls back into
 * showDefaultAddresses, setHomeAddress or setCompanyAddress to fill the two text views.
 */
package com.cytavel.hitch.business.searchaddress

import android.content.Context
import android.content.Intent
import android.view.View
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.searchaddress.presenter.FrequentAddressPresenter
import com.cytavel.hitch.business.searchaddress.presenter.FrequentAddressPresenterImpl
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_frequent_address.*

/**
 * 类描述：
 * 添加常用地点页面
 */
class FrequentAddressActivity : BaseBackActivity(), FrequentAddressPresenter.View {
    companion object {
        /**
         * Starts the screen with no extras through a plain startActivity, so no result comes back
         * to the caller.
         */
        fun start(context: Context) {
            Intent(context, FrequentAddressActivity::class.java).run {
                context.startActivity(this)
            }
        }
    }

    // Built on first use, and given this activity both as its context and as its view.
    private val presenterImpl by lazy {
        FrequentAddressPresenterImpl(this, this)
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_frequent_address
    }

    override fun init() {
        super.init()
        setPresenter(presenterImpl)
        // The presenter is registered with the base class before loading starts, so its callbacks
        // can reach this screen.
        presenterImpl.loadAddresses()
        rlHome.setOnClickListener(::onHomeClick)
        rlCompany.setOnClickListener(::onCompanyClick)
    }

    /**
     * 点击家的地址时触发事件
     */
    private fun onHomeClick(view:View) {
        presenterImpl.selectHomeAddress()

    }
    /**
     * 点击公司的地址时触发事件
     */
    private fun onCompanyClick(view:View) {
        presenterImpl.selectCompanyAddress()

    }

    // Puts the prompt texts back in both fields, replacing any address name shown before.
    override fun showDefaultAddresses() {
        tvHomeAddress.setText(R.string.hitch_set_home_address)
        tvCompanyAddress.setText(R.string.hitch_set_company_address)
    }

    // Shows only the name of the chosen place, not its full address.
    override fun setHomeAddress(homeInfo: SearchHisInfo) {
        tvHomeAddress.text = homeInfo.name
    }

    override fun setCompanyAddress(companyInfo: SearchHisInfo) {
        tvCompanyAddress.text = companyInfo.name
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }


    // Results reach the presenter only through this forward, after the base class has handled
    // them.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenterImpl.onActivityResult(requestCode, resultCode, data)
    }
}
