package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

/** The trip a safety page is opened for: the car and driver; [isUseful] false when there is no trip. */
data class JourneyInfo(
    var vehiclePlateNum: String? = null,
    var vehicleColor: String? = null,
    var vehicleModelName: String? = null,
    var divername: String? = null,
    var isUseful: Boolean = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(vehiclePlateNum)
        dest.writeString(vehicleColor)
        dest.writeString(vehicleModelName)
        dest.writeString(divername)
        dest.writeInt(if (isUseful) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<JourneyInfo> {
        override fun createFromParcel(source: Parcel) = JourneyInfo(
            source.readString(), source.readString(), source.readString(), source.readString(), source.readInt() == 1
        )

        override fun newArray(size: Int): Array<JourneyInfo?> = arrayOfNulls(size)
    }
}
