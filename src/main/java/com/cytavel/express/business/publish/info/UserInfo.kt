/*
 * Carries a contact's name, phone and route address, and implements Parcelable so it can be passed
 * in Intents or Bundles. writeToParcel and CREATOR.createFromParcel must use the same field order.
 */
package com.cytavel.express.business.publish.info

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

data class UserInfo(
    var name: String? = "",
    var phone: String? = "",
    var address: HitchRouteAddr? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UserInfo> {
        /**
         * Reads name, phone, then address, matching writeToParcel; a null address comes back as
         * null through the nullable cast.
         */
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as HitchRouteAddr?
            )
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeSerializable(address)
    }

    override fun describeContents(): Int {
        return 0
    }
}
