package com.cytavel.hitch.business.securitycenter.model.entity

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** An emergency contact. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EmergencyContact(
    var name: String? = null,
    var phone: String? = null
) : Serializable, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmergencyContact> = object : Parcelable.Creator<EmergencyContact> {
            override fun createFromParcel(parcel: Parcel) = EmergencyContact(parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<EmergencyContact?> = arrayOfNulls(size)
        }
    }
}
