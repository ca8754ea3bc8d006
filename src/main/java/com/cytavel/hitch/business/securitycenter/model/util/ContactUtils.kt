package com.cytavel.hitch.business.securitycenter.model.util

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

/**
 * The name (index 0) and number (index 1) of the contact the contact picker answered with
 * ([contactUri]), or null when there is none or it cannot be read.
 */
fun getPhoneContacts(context: Context, contactUri: Uri?): Array<String?>? {
    contactUri ?: return null
    return try {
        context.contentResolver.query(contactUri, null, null, null, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            val nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
            val name = if (nameIndex >= 0) cursor.getString(nameIndex) else null
            val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            var number = if (numberIndex >= 0) cursor.getString(numberIndex) else null
            if (number == null) {
                val idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
                val id = if (idIndex >= 0) cursor.getString(idIndex) else null
                if (id != null) {
                    context.contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null
                    )?.use { phones ->
                        if (phones.moveToFirst()) {
                            val i = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            if (i >= 0) number = phones.getString(i)
                        }
                    }
                }
            }
            arrayOf(name, number)
        }
    } catch (e: Exception) {
        null
    }
}
