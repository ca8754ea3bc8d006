/*
 * A scheme entry activity for freight links whose createIntent logs the requested path and always
 * returns null. A private helper reads journey, phone and channel query parameters from the
 * launching URI. It then builds an explicit intent to the verification-code activity that carries
 * the sender number.
 */
package com.cytavel.freight.scheme

import android.content.Intent
import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.freight.config.FreightSubBizTypeEnum
import com.cytavel.freight.order.verify.FreightVerificationCodeActivity
import com.cytavel.publicbundle.logger.Logger

class FreightSchemeActivity : SchemeActivity() {
    companion object {
        val TAG = FreightSchemeActivity::class.java.simpleName
    }

    override fun createIntent(path: String?, params: String?): Intent? {
        Logger.info(TAG, "path:${path}")
        return null
    }

    private fun buildVerificationIntent(): Intent {
        // A missing URI or a missing query parameter becomes an empty string.
        val virtualMobileSender = intent?.data?.getQueryParameter("virtualMobileSender") ?: ""
        val virtualMobileReceiver = intent?.data?.getQueryParameter("virtualMobileReceiver") ?: ""
        val virtualMobile = intent?.data?.getQueryParameter("virtualMobile") ?: ""
        val passengerJourneyGuid = intent?.data?.getQueryParameter("passengerJourneyGuid") ?: ""
        val driverJourneyGuid = intent?.data?.getQueryParameter("driverJourneyGuid") ?: ""
        val planStartTime = intent?.data?.getQueryParameter("planStartTime") ?: ""
        val channelCode = intent?.data?.getQueryParameter("channelCode") ?: ""
        // Without this parameter, the EXPRESS sub-business type is used, converted to a string.
        val subBizType = intent?.data?.getQueryParameter("subBizType")?:FreightSubBizTypeEnum.EXPRESS.subBizType.toString()
        val intent = Intent().apply {
            putExtra("virtualMobileSender", virtualMobileSender)
            setClass(this@FreightSchemeActivity, FreightVerificationCodeActivity::class.java)
        }
        return intent
    }

    fun doNothing() {
    }
}
