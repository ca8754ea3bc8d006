/*
 * Shows a scan result passed in the intent extra "scanResult": a welcome message, the fare,
 * optional promotion lines and a banner ad. onCreate styles the status bar, wires the finish
 * button and fills the views once. onStart logs a tracking event with the card type and name. Both
 * read the same extra and skip their work unless it is a TransitTcpScanResult.
 */
package com.cytavel.transitcode.business.order

import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.transitcode.receiver.model.TransitTcpScanResult
import com.cytavel.transitcode.ubt.TransitPageEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.transitcode.utils.preventDoubleClick
import com.cytavel.transitcode.utils.showView
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.transit_activity_scan_result.*

class TransitScanResultActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.transit_activity_scan_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .statusBarColor(R.color.transit_color_white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()

        btnFinish.setOnClickListener { view ->
            view.preventDoubleClick()
            finish()
        }

        showScanResult()
    }

    // This runs on every start, including a return from the background, so one instance can log
    // the event more than once.
    override fun onStart() {
        super.onStart()
        intent.getSerializableExtra("scanResult")?.let {
            if (it is TransitTcpScanResult) {
                TransitUbt.onEvent(
                    this,
                    TransitPageEventValue.getScanSuccessIn(),
                    "card_type" to it.cardType,
                    "card_name" to it.cardName
                )
            }
        }
    }

    private fun showScanResult() {
        val data = intent.getSerializableExtra("scanResult")
        if (data is TransitTcpScanResult) {
            tvWelcome.text = data.message
            // payPrice is inserted in its default string form, with no formatting.
            tvFare.text = "本次车费${data.payPrice}元"
            // Each promotion view is shown only when its text is non-empty; otherwise it keeps the
            // visibility set in the layout.
            if (data.promotionText.isNotEmpty()) {
                tvBenefit.text = data.promotionText
                tvBenefit.showView()
            }
            if (data.promotionTextHint.isNotEmpty()) {
                tvBenefitTip.text = data.promotionTextHint
                tvBenefitTip.showView()
            }
            // The ad is set up and loaded only when the extra holds a TransitTcpScanResult.
            bannerAdsView.setAdUnitId("YOUR_AD_UNIT_ID")
            bannerAdsView.loadAd()
        }
    }
}
