package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An account found for an ID number or phone, with its personal data masked. certStatus 0 means
 * the account is not real-name verified.
 */
class AccountDesensitizationInfo() : Parcelable {
    var encryptUid: String? = null
    var mobilePhone: String? = null
    var personalId: String? = null
    var nickName: String? = null
    var registerTime: String? = null
    var certStatus: Int? = 0

    constructor(parcel: Parcel) : this() {
        encryptUid = parcel.readString()
        mobilePhone = parcel.readString()
        personalId = parcel.readString()
        nickName = parcel.readString()
        registerTime = parcel.readString()
        certStatus = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encryptUid)
        parcel.writeString(mobilePhone)
        parcel.writeString(personalId)
        parcel.writeString(nickName)
        parcel.writeString(registerTime)
        parcel.writeInt(certStatus ?: 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AccountDesensitizationInfo> {
        override fun createFromParcel(parcel: Parcel) = AccountDesensitizationInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AccountDesensitizationInfo>(size)
    }
}
