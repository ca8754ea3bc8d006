package com.cytavel.hitch.business.securitycenter.model.entity

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** One certificate of the driver (real name, licences, car, face, safety) and its state. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverCertEntity() : Serializable, Parcelable {
    var icon: String? = null
    var mainTitle: String? = null
    var subTitle: String? = null
    var status: String? = null
    var statusDesc: String? = null

    constructor(parcel: Parcel) : this() {
        icon = parcel.readString()
        mainTitle = parcel.readString()
        subTitle = parcel.readString()
        status = parcel.readString()
        statusDesc = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(mainTitle)
        parcel.writeString(subTitle)
        parcel.writeString(status)
        parcel.writeString(statusDesc)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DriverCertEntity> = object : Parcelable.Creator<DriverCertEntity> {
            override fun createFromParcel(parcel: Parcel) = DriverCertEntity(parcel)
            override fun newArray(size: Int): Array<DriverCertEntity?> = arrayOfNulls(size)
        }
    }
}
