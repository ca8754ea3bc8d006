package com.cytavel.hitch.business.main.driver.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Why the driver account is banned: the titles and picture of the banned page (or a web page
 * showing it), the kind of black list, and the buttons with their links.
 */
class BannedInfo() : Parcelable {
    var banned: Boolean = false
    var banMainTitle: String? = null
    var banSubTitle: String? = null
    var banIconPhoto: String? = null
    var webUrl: String? = null
    var blackListType: Int = 0
    var jumpInfo: List<JumpInfo>? = null

    class JumpInfo {
        var jumpUrlTitle: String? = null
        var jumpUrl: String? = null
    }

    private constructor(parcel: Parcel) : this() {
        banned = parcel.readInt() == 1
        banMainTitle = parcel.readString()
        banSubTitle = parcel.readString()
        banIconPhoto = parcel.readString()
        webUrl = parcel.readString()
        blackListType = parcel.readInt()
        val count = parcel.readInt()
        jumpInfo = if (count < 0) null else (0 until count).map {
            JumpInfo().apply {
                jumpUrlTitle = parcel.readString()
                jumpUrl = parcel.readString()
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (banned) 1 else 0)
        dest.writeString(banMainTitle)
        dest.writeString(banSubTitle)
        dest.writeString(banIconPhoto)
        dest.writeString(webUrl)
        dest.writeInt(blackListType)
        val list = jumpInfo
        dest.writeInt(list?.size ?: -1)
        list?.forEach {
            dest.writeString(it.jumpUrlTitle)
            dest.writeString(it.jumpUrl)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BannedInfo> {
        override fun createFromParcel(parcel: Parcel): BannedInfo = BannedInfo(parcel)
        override fun newArray(size: Int): Array<BannedInfo?> = arrayOfNulls(size)
    }
}
