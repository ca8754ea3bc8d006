package com.cytavel.hitch.business.match.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.common.ext.hideLoading
import com.cytavel.express.common.ext.showLoading
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.showToast
import kotlinx.coroutines.withTimeout

class PreCheckOrderDetailManager {

    private val errorCodeList by lazy {
        arrayListOf(101, 433, 434)
    }

    fun preCheckOrderDetail(context: Context, passengerJourneyGuids: ArrayList<String>, successCallback: (() -> Unit)? = null, failCallback: (() -> Unit)? = null) {
        (context as? LifecycleOwner)?.lifecycleScope?.launchWhenResumed {
            // When the check is disabled in config, no request is sent and no loading dialog is
            // shown.
            if (!HitchSp.getABConfigSp().orderDetailPreCheck) {
                successCallback?.invoke()
                return@launchWhenResumed
            }
            context.showLoading("正在加载中")
            try {
                withTimeout(1000L) {
                    val it = HitchDriverRepo.preInvalidOrder(passengerJourneyGuids)
                    context.hideLoading()
                    // Only a failure with one of the listed codes blocks the order; any other
                    // failed response still counts as passing.
                    if (!it.isSuccess && errorCodeList.contains(it.code)) {
                        context.showToast(it.msg)
                        failCallback?.invoke()
                    } else {
                        successCallback?.invoke()
                    }
                }
            } catch (e: Exception) {
                // On timeout or any error the order is treated as passing the check
                context.hideLoading()
                successCallback?.invoke()
            }
        }?.let {
        } ?: successCallback?.invoke()
    }
}
