package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** An emergency contact: a name and an 11-digit phone number. */
data class EmergencyContact(
    var name: String? = null,
    var phone: String? = null
) : Parcelable, Serializable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(phone)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EmergencyContact> {
        override fun createFromParcel(source: Parcel) = EmergencyContact(source.readString(), source.readString())
        override fun newArray(size: Int): Array<EmergencyContact?> = arrayOfNulls(size)
    }
}
