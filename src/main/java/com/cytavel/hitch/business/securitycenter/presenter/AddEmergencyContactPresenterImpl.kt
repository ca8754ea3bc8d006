package com.cytavel.hitch.business.securitycenter.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitch.business.securitycenter.model.util.getPhoneContacts
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.launch
import org.json.JSONArray

class AddEmergencyContactPresenterImpl(context: Context, private val view: AddEmergencyContactPresenter.View) :
    AbstractMustLoginPresenter(context, view), AddEmergencyContactPresenter {

    companion object {
        const val REQUEST_CODE_PICK_CONTACT = 0x02
        private const val MAX_CONTACTS = 5
    }

    private var contacts: ArrayList<EmergencyContact> = arrayListOf()

    override fun setContacts(contacts: ArrayList<EmergencyContact>?) {
        this.contacts = contacts ?: arrayListOf()
    }

    override fun confirm() {
        val name = view.name
        val phone = view.phone
        if (contacts.any { it.phone == phone }) {
            view.showToast("该联系人已添加")
            return
        }
        if (contacts.size >= MAX_CONTACTS) {
            view.showToast("最多添加${MAX_CONTACTS}位紧急联系人")
            return
        }
        val all = ArrayList(contacts).apply { add(EmergencyContact(name, phone)) }
        val encrypted = AesUtils.encryptCbcMode(JSONArray(JsonUtils.toJson(all)).toString())
        view.showLoading()
        coroutine.launch {
            val response = HitchPassengerRepo.updateEmergencyContacts(encrypted, this@AddEmergencyContactPresenterImpl)
            view.hideLoading()
            if (response.isSuccess) {
                contacts = all
                (context as? Activity)?.let {
                    it.setResult(Activity.RESULT_OK)
                    it.finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_PICK_CONTACT || resultCode != Activity.RESULT_OK) return
        val ctx = context ?: return
        val picked = getPhoneContacts(ctx, data?.data) ?: return
        val phone = picked[1]?.filter { it.isDigit() }?.takeLast(11).orEmpty()
        view.fillContacts(picked[0]?.trim().orEmpty(), phone)
    }
}
