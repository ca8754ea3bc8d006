/*
 * Loads safety-guarantee data for a passenger journey and opens the related tools: emergency
 * contacts, web pages and the auto audio-record setting. It reports results back to the view.
 * getSafeGuaranteeInfo stores the journey guid, which is later reused for click tracking and for
 * reloading. Leaving for the contact page or a web page sets needsRefresh, and the next onResume
 * reloads once with the stored guid. Network calls run in coroutines through
 * HitchDriverPaxSecurityRepo, and only successful results reach the view.
 */
package com.cytavel.hitch.business.securitycenter.guarantee.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.securitycenter.EmergencyContactActivity
import com.cytavel.hitch.business.securitycenter.model.api.GetSafeGuaranteeRequest
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.GuaranteeItem
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.userbundle.business.login.LoginActivity

import kotlinx.coroutines.launch

class HitchSafeGuaranteePresenterImpl(context: Context?, var view: HitchSafeGuaranteePresenter.View) : AbstractMustLoginPresenter(context, view), HitchSafeGuaranteePresenter {

    /**
     * Cleared inside refreshIfPending before the reload starts, so each navigation causes at most
     * one reload.
     */
    override var needsRefresh: Boolean = false

    /**
     * Stays empty until getSafeGuaranteeInfo runs; clicks tracked before that send "" for both
     * guid keys.
     */
    private var paxJourneyGuid = ""

    private fun refreshIfPending() {
        if (needsRefresh) {
            // Cleared before the request starts, so a second onResume during loading does not
            // start another reload.
            needsRefresh = false
            getSafeGuaranteeInfo(paxJourneyGuid)
        }
    }

    /**
     * When not logged in, it opens the login screen and returns false, so callers skip both
     * tracking and navigation.
     */
    private fun ensureLoggedIn(): Boolean {
        if (!isLogin()) {
            LoginActivity.start(context)
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        refreshIfPending()
    }

    override fun openEmergencyContact(guaranteeItem: GuaranteeItem, clickFrom: String) {
        if (!ensureLoggedIn()) return
        trackSafeToolClick(guaranteeItem, clickFrom)
        EmergencyContactActivity.start(context)
        // Set after launching the page; the reload happens on the next onResume.
        needsRefresh = true
    }

    fun trackSafeToolClick(guaranteeItem: GuaranteeItem, clickFrom: String) {
        // The same journey guid is sent under two keys, and null item fields are sent as empty
        // strings.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_HITCH_HITCH_SAFETY_TOOLS,
                "pax_show_guid" to paxJourneyGuid,
                "click_from" to clickFrom,
                "jumpUrl" to (guaranteeItem.getUrl() ?: ""),
                "buttonTitle" to (guaranteeItem.getItemName() ?: ""),
                "pax_journey_guid" to paxJourneyGuid,
                "tools_status" to (guaranteeItem.getStatus() ?: "")
                )
    }

    override fun openAutoAudioRecordSetting(state: Int?, guaranteeItem: GuaranteeItem, duration: String, clickFrom: String) {
        if (!ensureLoggedIn()) return
        trackSafeToolClick(guaranteeItem, clickFrom)
        CoroutineSupport().launch {
            val requestModel = SaveAutoAudioRecordRequest()
            // Only state 1 turns the setting on; any other value, including null, sends off.
            requestModel.setSwitchOn(state == 1)
            val response = HitchDriverPaxSecurityRepo.saveAutoAudioRecordInfo(requestModel, this@HitchSafeGuaranteePresenterImpl)
            // On failure the view is not notified, so it keeps whatever switch state it already
            // shows.
            if (!response.isSuccess()) {
                return@launch
            }
            view.openAutoAudioRecordSettingSuccess(state)
        }
    }

    override fun getSafeGuaranteeInfo(paxJourneyGuid: String) {
        // Stored before the request, so a later refresh targets this journey even if this load
        // fails.
        this.paxJourneyGuid = paxJourneyGuid
        CoroutineSupport().launch {
            val requestModel = GetSafeGuaranteeRequest(paxJourneyGuid)
            val response = HitchDriverPaxSecurityRepo.getSafeGuaranteeInfo(requestModel, this@HitchSafeGuaranteePresenterImpl)

            // Data is null when the response is unsuccessful or when it succeeds without data;
            // both cases go to the failure callback.
            val data = response.takeIf {
                response.isSuccess()
            }?.getData()
            if (data != null) {
                view.getSafeGuaranteeInfoSuccess(data)
            } else {
                view.getSafeGuaranteeInfoFailed()
            }
        }
    }

    override fun openSafeGuaranteeWeb(url: String?, isNeedLogin: Boolean, guaranteeItem: GuaranteeItem, clickFrom: String) {
        // Login is checked only when isNeedLogin is true. A null url then does nothing: no
        // tracking, no page, and no refresh flag.
        if (isNeedLogin && !ensureLoggedIn()) return
        url?.let {
            trackSafeToolClick(guaranteeItem, clickFrom)
            HitchWebStarter.start(context, it)
            // 从 H5 返回后标记待刷新，触发 onResume 重新拉取
            needsRefresh = true
        }
    }

}
