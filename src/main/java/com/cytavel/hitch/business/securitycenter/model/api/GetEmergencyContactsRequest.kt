/*
 * Request for the emergency contact list, whose companion turns an encrypted response string into
 * a list by AES-CBC decryption and then JSON parsing.
 */
package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.publicbundle.utils.JsonUtils

import java.util.ArrayList

@ActionValue("cytavel.onlinecar.getEmergencyContacts")
class GetEmergencyContactsRequest : HitchApiModel() {

    companion object {
        fun getEmergencyContactList(result: String): ArrayList<EmergencyContact> {
            // When parsing yields null, an empty list is returned in its place, so callers never
            // receive null.
            var list = JsonUtils.fromJsonList(AesUtils.decryptCbcMode(result), EmergencyContact::class.java)
            if (list == null) {
                list = arrayListOf()
            }
            return list
        }
    }
}
