package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

/** A vehicle certification to record: the plate number and the settings of the video and its texts. */
data class CarCertEntity(
    var plateNum: String? = null,
    var videoConfig: VideoConfig? = null,
    var videoTextConfig: VideoTextConfig? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(plateNum)
        dest.writeParcelable(videoConfig, flags)
        dest.writeString(videoTextConfig?.directionText)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CarCertEntity> {
        override fun createFromParcel(source: Parcel) = CarCertEntity(
            source.readString(),
            source.readParcelable(VideoConfig::class.java.classLoader),
            source.readString()?.let { VideoTextConfig(it) }
        )

        override fun newArray(size: Int): Array<CarCertEntity?> = arrayOfNulls(size)
    }
}

/** The direction the car is to be filmed from, as shown on the recording page. */
data class VideoTextConfig(var directionText: String? = null)
