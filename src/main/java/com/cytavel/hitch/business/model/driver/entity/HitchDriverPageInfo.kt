package com.cytavel.hitch.business.model.driver.entity

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's profile page (also handed to the safety page's driver dialog). */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverPageInfo() : Serializable, Parcelable {
    var userId: String? = null
    var userName: String? = null
    var imgUrl: String? = null
    var orderGuid: String? = null
    var role: Int? = null
    var followFlag: Int? = null
    var showName: Int? = null

    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        userName = parcel.readString()
        imgUrl = parcel.readString()
        orderGuid = parcel.readString()
        role = parcel.readValue(Int::class.java.classLoader) as? Int
        followFlag = parcel.readValue(Int::class.java.classLoader) as? Int
        showName = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(imgUrl)
        parcel.writeString(orderGuid)
        parcel.writeValue(role)
        parcel.writeValue(followFlag)
        parcel.writeValue(showName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HitchDriverPageInfo> = object : Parcelable.Creator<HitchDriverPageInfo> {
            override fun createFromParcel(parcel: Parcel) = HitchDriverPageInfo(parcel)
            override fun newArray(size: Int): Array<HitchDriverPageInfo?> = arrayOfNulls(size)
        }
    }
}
