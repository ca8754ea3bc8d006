/*
 * Drives the emergency-contact page: it loads contacts from the common repo into the view, deletes
 * one by uploading the encrypted remaining list to the passenger repo, and reloads after the
 * add-contact screen returns OK. The view's contacts list is shared state that a delete edits
 * before the upload and restores if the upload fails. After a successful load or delete, the add
 * button is enabled only while fewer than five contacts are shown.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.securitycenter.AddEmergencyContactActivity
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.launch
import org.json.JSONArray

class EmergencyContactPresenterImpl(context: Context,
                                    view: EmergencyContactPresenter.View) : AbstractMustLoginPresenter(context, view), EmergencyContactPresenter {

    var view: EmergencyContactPresenter.View = view

    companion object {
        /**
         * Request code for the add-contact screen; onActivityResult reloads only for this code
         * together with RESULT_OK.
         */
        const val REQUEST_CODE_ADD_CONTACT = 0x01
    }

    /**
     * showLoading is false for the silent reload after adding a contact; hideLoading is still
     * called in both cases.
     */
    private fun loadEmergencyContacts(showLoading: Boolean) {
        if (showLoading) view.showLoading()
        coroutine.launch {
            val response = HitchCommonRepo.getEmergencyContacts(this@EmergencyContactPresenterImpl)
            view.hideLoading()
            if (response.isSuccess) {
                val contactList = GetEmergencyContactsRequest.getEmergencyContactList(response.data)
                view.showContacts(contactList)
                // Five is the cap: four contacts leave the button on, five turn it off.
                view.setAddButtonEnabled(contactList.size < 5)
            } else {
                // On a failed load the list is left as it is and adding stays enabled.
                view.setAddButtonEnabled(true)
            }
        }
    }

    override fun refresh() {
        loadEmergencyContacts(true)
    }

    override fun deleteEmergencyContact(position: Int) {
        view.showLoading()
        view.contacts.let {
            // An out-of-range position removes nothing, so the unchanged list is uploaded and
            // there is nothing to restore on failure.
            val removed = if (position < it.size) it.removeAt(position) else null
            // The whole remaining list goes up as a JSON array string encrypted with AES in CBC
            // mode.
            val contacts = AesUtils.encryptCbcMode(JSONArray(JsonUtils.toJson(it)).toString())
            coroutine.launch {
                val response = HitchPassengerRepo.updateEmergencyContacts(contacts, this@EmergencyContactPresenterImpl)
                view.hideLoading()
                if (response.isSuccess) {
                    view.removeContact(position)
                    view.setAddButtonEnabled(view.contacts.size < 5)
                } else if (removed != null) {
                    it.add(position, removed)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_ADD_CONTACT == requestCode) {
            loadEmergencyContacts(false)
        }
    }

    override fun openAddContact() {
        // context must be an Activity, or the cast throws; the current contacts are passed to the
        // new screen.
        AddEmergencyContactActivity.startActivityForResult(context as Activity, REQUEST_CODE_ADD_CONTACT, view.contacts)
    }

}
