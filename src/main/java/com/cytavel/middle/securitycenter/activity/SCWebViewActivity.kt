/*
 * Hosts security-center web pages on top of WebActivity, adding a back button, a call-police
 * button and a status-bar spacer. After the base setup, init reads the user, product, order,
 * contact, status and journey data from the intent. These values are only kept to pass to
 * SecurityCenterStarter.startCallPolice when that button is tapped.
 */
package com.cytavel.middle.securitycenter.activity

import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.support.kotlin.extensions.disableFastClick
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_sc_webhttp.*

class SCWebViewActivity : WebActivity() {

    private var userType: Int = 1
    private var productType: Int = 4
    private var orderGuid: String? = null
    private var contactName: String? = null
    private var orderStatus: Int? = null
    private var journeyInfo: JourneyInfo? = null

    override fun init() {
        super.init()
        userType = intent.getIntExtra("userType", 1)
        // When the extra is absent, productType becomes 44 rather than the field's initial 4.
        productType = intent.getIntExtra("productType", 44)
        orderGuid = intent.getStringExtra("orderGuid")
        contactName = intent.getStringExtra("name")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        journeyInfo = intent.getParcelableExtra("journeyInfo")
        setupStatusBar()
        bindClickListeners()
    }

    override fun getContentView() = R.layout.activity_sc_webhttp

    private fun onBackClick(view: View) {
        finish()
    }

    private fun setupStatusBar() {
        val height = ImmersionBar.getStatusBarHeight(this)
        // The spacer takes the status-bar height only when that height is positive; otherwise the
        // layout's own height stays.
        if (height > 0) {
            val params = web_status_bar_placeholder.layoutParams
            params.height = height
            web_status_bar_placeholder.layoutParams = params
        }
        llShareOrder.disableFastClick()
    }

    private fun onCallPoliceClick(view: View) {
        SecurityCenterStarter.startCallPolice(this, userType, productType, orderGuid, contactName, orderStatus, journeyInfo)
    }

    private fun bindClickListeners() {
        ivBack.setOnClickListener {
            onBackClick(it)
        }
        llCallPolice.setOnClickListener {
            onCallPoliceClick(it)
        }
    }
}
