/*
 * Runs an auto-share settings screen. It loads the saved settings and the user's emergency
 * contacts, and it sends cross-city or in-city share changes, each in a coroutine on the
 * presenter's scope. Results reach the view only on success. The contact check is cached in a
 * flag, so hasEmergencyContacts returns false until loadEmergencyContacts has succeeded. Each
 * change is logged as a click with the current role and a success flag.
 */
package com.cytavel.hitch.business.share.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchAuxiliaryRepo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitch.business.share.model.api.AutoOrderShareSettingRequest
import com.cytavel.hitch.business.share.model.api.GetAutoShareInfoRequest
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

import kotlinx.coroutines.launch

class AutoShareSettingPresenterImpl(context: Context, var view:AutoShareSettingPresenter.View):AbstractMustLoginPresenter(context, view), AutoShareSettingPresenter {

    /**
     * Becomes true only when a successful load finds at least one contact; a failed load keeps the
     * previous value.
     */
    private var hasEmergencyContacts = false

    /**
     * Sent as "role" in the click logs, which carry 1 unless setRole runs before a change is made.
     */
    private var role = 1

    override fun setRole(role: Int) {
        this.role = role
    }


    override fun loadEmergencyContacts() {
        coroutine.launch {
            val result = HitchCommonRepo.getEmergencyContacts(this@AutoShareSettingPresenterImpl)
            // Loading is hidden whether or not the request succeeded.
            view.hideLoading()
            if(result.isSuccess){
                // The reply data is cast to String and parsed; a non-empty list means contacts
                // exist.
                hasEmergencyContacts = GetEmergencyContactsRequest.getEmergencyContactList(result.data as String).isNotEmpty()
            }
        }
    }

    override fun setCrossAutoShare(state: Int, startTime: String, endTime: String) {
        coroutine.launch {
            // Only the cross-city fields are set on this request; the in-city fields are not
            // touched here.
            val request = AutoOrderShareSettingRequest()
            request.crossStatus = state
            request.crossStartTime = startTime
            request.crossEndTime = endTime
            val result = HitchAuxiliaryRepo.updateAutoShare(request, this@AutoShareSettingPresenterImpl)
            if(result.isSuccess){
                // The view shows the new window only after the server accepts it; on failure the
                // screen is left as it was and the log records is_success 0.
                view.showCrossTime(startTime,endTime)
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CROSS_CITY_JOURNEY,"role" to role.toString(),"is_success" to "1")
            }else{
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CROSS_CITY_JOURNEY,"role" to role.toString(),"is_success" to "0")
            }
        }
    }

    override fun setInnerAutoShare(state: Int, startTime: String, endTime: String) {
        coroutine.launch {
            // Mirrors the cross-city path, but sets only the in-city fields and logs the in-city
            // click.
            val request = AutoOrderShareSettingRequest()
            request.innerStatus = state
            request.innerStartTime = startTime
            request.innerEndTime = endTime
            val result = HitchAuxiliaryRepo.updateAutoShare(request, this@AutoShareSettingPresenterImpl)
            if(result.isSuccess){
                view.showInnerTime(startTime,endTime)
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_IN_CITY_JOURNEY,"role" to role.toString(),"is_success" to "1")
            }else{
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_IN_CITY_JOURNEY,"role" to role.toString(),"is_success" to "0")
            }
        }
    }

    override fun hasEmergencyContacts(): Boolean {
        return hasEmergencyContacts
    }

    override fun loadAutoShareInfo() {
        coroutine.launch {
            val result = HitchAuxiliaryRepo.getAutoShareInfo(GetAutoShareInfoRequest(), this@AutoShareSettingPresenterImpl)
            if(result.isSuccess){
                val autoShareInfo = result.data
                // A successful reply with null data shows nothing.
                if(autoShareInfo != null)
                    view.showSettings(autoShareInfo)
            }
        }
    }
}
