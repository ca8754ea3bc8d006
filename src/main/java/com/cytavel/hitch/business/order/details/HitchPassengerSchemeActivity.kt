/*
 * Turns an order id from the launching intent into a passenger order detail screen. init reads the
 * id, and getOrderDetail fetches the order from HitchPassengerRepo in a coroutine. On a successful
 * reply with data, the same id is passed to
 * HitchOrderDetailPassengerActivityHelper.openOrderDetail and this activity closes. Otherwise
 * renderErrorView leaves an error state on screen.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_passenger_scheme.*
import kotlinx.coroutines.launch

class HitchPassengerSchemeActivity : BaseBackActivity() {
    companion object {
        const val matchSchemeKey = "match_scheme"
    }

    private var orderId: String? = null

    override fun getTopBarResid(): Int = R.id.topBar

    override fun getContentView(): Int {
        return R.layout.hitch_activity_passenger_scheme
    }

    override fun init() {
        super.init()
        // The empty-string fallback means orderId is never null here, so the let block below
        // always runs, even when no id was passed.
        orderId = intent.getStringExtra("key_order_id") ?: ""
        getOrderDetail()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    private fun getOrderDetail() {
        orderId?.let {
            showLoading()
            coroutine.launch {
                val response = HitchPassengerRepo.getOrderDetail(it)
                hideLoading()
                if (response.isSuccess && response.data != null) {
                    // The detail is opened with the id that was requested, not with a value taken
                    // from the response.
                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(this@HitchPassengerSchemeActivity, it)
                    finish()
                } else {
                    renderErrorView()
                }
            }
        }
    }

    /**
     * This is the same failure state as the passenger detail scheme screen: the image and tip text
     * are shown and the screen title is set.
     */
    private fun renderErrorView() {
        ivImage.show()
        tvMsg.show()
        tvMsg.text = getString(R.string.hitch_scheme_order_tips)
        topBar.setTitle(getString(R.string.hitch_scheme_title))
    }
}
