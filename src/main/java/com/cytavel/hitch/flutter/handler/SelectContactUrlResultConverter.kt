/*
 * Turns the Intent returned by a contact picker into a name and phone map for Flutter. It first
 * removes the FlutterBoostWrapper entry at index.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import android.content.Intent
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.ResultConverter
import com.cytavel.hitch.business.securitycenter.model.util.getPhoneContacts
import com.cytavel.hitch.utils.normalizePhone

class SelectContactUrlResultConverter(private val index: Int, private val context: Context) :
    ResultConverter {

    override fun convertResult(intent: Intent?): Map<String, Any> {
        FlutterBoostWrapper.instance.remove(index)
        // Element 0 of the getPhoneContacts result is used as the name and element 1 as the phone.
        // A null result, such as one from a null intent, gives an empty map.
        val result = getPhoneContacts(context, intent?.data)?.let {
            var phoneStr = it[1]?.normalizePhone() ?: ""
            val phoneLen = phoneStr.length
            // keep only the last 11 digits
            if (phoneLen > 11) {
                // Example: a 13-character normalized number becomes substring(2, 13), which is its
                // last 11 characters.
                phoneStr = phoneStr.substring(phoneLen - 11, phoneLen)
            }
            val contactName = it[0]?.trim() ?: ""
            mapOf("name" to contactName, "phone" to phoneStr)
        }
        return result ?: mapOf()
    }

}
