package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * How the vehicle video is recorded and checked: texts of the pages (a part between < and > is highlighted), the
 * recording time (s), the video bit rate on Android, the upload wait (s) and the interval of result queries (s).
 */
data class VideoConfig(
    var camera_content: String? = null,
    var camera_notice: String? = null,
    var camera_recordingtime: Int = 0,
    var camera_videorate_android: Int = 0,
    var preview_notice: String? = null,
    var result_uploadingtime: Int = 0,
    var result_roundrobintime: Long = 0,
    var shootTitle: String? = null,
    var shootSubTitle: String? = null,
    var vehiclePlaceholderPic: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(camera_content)
        dest.writeString(camera_notice)
        dest.writeInt(camera_recordingtime)
        dest.writeInt(camera_videorate_android)
        dest.writeString(preview_notice)
        dest.writeInt(result_uploadingtime)
        dest.writeLong(result_roundrobintime)
        dest.writeString(shootTitle)
        dest.writeString(shootSubTitle)
        dest.writeString(vehiclePlaceholderPic)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoConfig> {
        override fun createFromParcel(source: Parcel) = VideoConfig(
            source.readString(), source.readString(), source.readInt(), source.readInt(), source.readString(),
            source.readInt(), source.readLong(), source.readString(), source.readString(), source.readString()
        )

        override fun newArray(size: Int): Array<VideoConfig?> = arrayOfNulls(size)
    }
}
