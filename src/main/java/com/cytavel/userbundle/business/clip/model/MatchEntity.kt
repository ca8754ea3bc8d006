package com.cytavel.userbundle.business.clip.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the server matched for a command found on the clipboard (or for the install channel): the
 * dialog's texts and link, and whether opening the link needs a login (and a second dialog after
 * it). [popType] "award" means the command carries a prize, shown by the prize dialog.
 */
class MatchEntity() : Parcelable {
    var command: String? = null
    var commandName: String? = null
    var boxText: String? = null
    var buttonText: String? = null
    var link: String? = null
    var channelCode: String? = null
    var popType: String? = null
    var forceLogin: Boolean = false
    var afterLoginPopupWindow: Boolean = false

    fun loginRequired(): Boolean = forceLogin

    fun nextPopRequired(): Boolean = afterLoginPopupWindow

    fun isAward(): Boolean = popType == POP_TYPE_AWARD

    constructor(parcel: Parcel) : this() {
        command = parcel.readString()
        commandName = parcel.readString()
        boxText = parcel.readString()
        buttonText = parcel.readString()
        link = parcel.readString()
        channelCode = parcel.readString()
        popType = parcel.readString()
        forceLogin = parcel.readByte() != 0.toByte()
        afterLoginPopupWindow = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(command)
        parcel.writeString(commandName)
        parcel.writeString(boxText)
        parcel.writeString(buttonText)
        parcel.writeString(link)
        parcel.writeString(channelCode)
        parcel.writeString(popType)
        parcel.writeByte(if (forceLogin) 1 else 0)
        parcel.writeByte(if (afterLoginPopupWindow) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MatchEntity> {
        const val POP_TYPE_AWARD = "award"

        override fun createFromParcel(parcel: Parcel): MatchEntity = MatchEntity(parcel)

        override fun newArray(size: Int): Array<MatchEntity?> = arrayOfNulls(size)
    }
}
