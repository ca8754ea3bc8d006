package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import android.net.Uri
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverItemAudit
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The driver tab's entry: loads the driver's certification state and hands it to the page, which
 * picks the guide, the result, the web or the home page from it; builds the web page's address
 * for the states that are handled on the driver apply site.
 */
class HitchDriverMainPresenterImpl(
    context: Context,
    private val view: HitchDriverMainPresenter.View
) : HitchBaseMapPresenterImpl(context, view), HitchDriverMainPresenter {

    /** "0" inside the platform driver tab, "1" elsewhere. */
    private var entrance = "1"

    private var auditJob: Job? = null

    private var shown = false

    fun setEntrance(entrance: String) {
        this.entrance = entrance
    }

    override fun init() {
        if (!isLogin()) {
            shown = true
            view.showDriverAudit(STATUS_NONE, null)
            return
        }
        auditJob?.cancel()
        auditJob = coroutine.launch {
            val response = HitchDriverRepo.getDriverAuditStatus(this@HitchDriverMainPresenterImpl)
            if (isDestroy()) return@launch
            val audit = response.data
            if (!response.isSuccess || audit == null) {
                // Without any state yet the guide is shown; a page already shown stays.
                if (!shown) {
                    shown = true
                    view.onAuthReset()
                }
                return@launch
            }
            shown = true
            view.showDriverAudit(audit.hitchAuditInfo?.auditStatus ?: STATUS_NONE, audit)
        }
    }

    /** The page was hidden: a load still running is dropped (it runs again on the next show). */
    fun onPageHide() {
        auditJob?.cancel()
    }

    /** The address of the driver apply page for a registered driver (4) or a registration stopped by risk (6) or a freeze (7); empty for any other state. */
    fun describeItemAudit(info: DriverAudit.AuditInfo): String {
        val page = when {
            info.registerFailSource == "6" -> HitchH5Config.riskInfoRejectedPage
            info.registerFailSource == "7" -> HitchH5Config.registerFreezePage
            info.auditStatus == 4 -> HitchH5Config.completeInformationPage
            else -> return ""
        }
        val query = Uri.Builder()
            .appendQueryParameter("source", entrance)
            .apply { info.infoGuid?.let { appendQueryParameter("infoGuid", it) } }
            .build().encodedQuery
        return HitchH5Config.driverApplyBaseUrl + "index.html#/" + page + "?" + query
    }

    override fun describeItemAudit(item: DriverItemAudit): String {
        val name = item.itemName.orEmpty()
        return if (item.reason.isNullOrEmpty()) name else "$name: ${item.reason}"
    }

    override fun onStatusMessage(message: String) {
        view.showMessage(message)
    }

    /** Logs a state of the page worth following up (a missing web address, an intercepted state). */
    fun trackEvent(name: String, value: String) {
        Logger.info(TAG, "$name entrance=$entrance value=$value")
    }

    override fun onDestroy() {
        auditJob?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "HitchDriverMain"
        private const val STATUS_NONE = -1
    }
}
