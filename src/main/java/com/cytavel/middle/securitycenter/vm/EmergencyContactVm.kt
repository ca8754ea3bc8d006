package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.launch

/**
 * The user's emergency contacts. The gateway keeps them as one AES-encrypted JSON list; saving sends the whole list.
 */
class EmergencyContactVm : ViewModel() {

    private val contacts = MutableLiveData<List<EmergencyContact>>()
    private val addResult = MutableLiveData<Boolean>()
    val apiState = MutableLiveData<ApiState.State>()

    fun getEmergencyContacts(): LiveData<List<EmergencyContact>> = contacts

    fun addContactResult(): LiveData<Boolean> = addResult

    /** Loads the contacts; a failure posts an empty list. */
    fun loadEmergencyContacts() {
        viewModelScope.launch {
            val response = SCRepo.getEmergencyContacts()
            val list = if (response.isSuccess) decode(response.data?.contacts) else emptyList()
            contacts.value = list
        }
    }

    /** Saves [encryptedContacts] (the whole list, encrypted) and posts whether it worked. */
    fun addEmergencyContact(encryptedContacts: String?) {
        if (encryptedContacts == null) {
            addResult.value = false
            return
        }
        saveEncrypted(encryptedContacts)
    }

    /** Saves [list] as the user's contacts (e.g. after one was removed) and reloads them. */
    fun saveEmergencyContacts(list: List<EmergencyContact>) {
        val encrypted = AesUtils.encrypt(JsonUtils.toJson(list)) ?: return
        saveEncrypted(encrypted)
    }

    private fun saveEncrypted(encrypted: String) {
        apiState.value = ApiState.State.Loading
        viewModelScope.launch {
            val response = SCRepo.saveEmergencyContacts(encrypted)
            apiState.value = ApiState.of(response.code, response.msg)
            addResult.value = response.isSuccess
            if (response.isSuccess) {
                contacts.value = decode(encrypted)
            }
        }
    }

    private fun decode(encrypted: String?): List<EmergencyContact> {
        if (encrypted.isNullOrEmpty()) return emptyList()
        return JsonUtils.fromJsonList(AesUtils.decrypt(encrypted), EmergencyContact::class.java) ?: emptyList()
    }
}
