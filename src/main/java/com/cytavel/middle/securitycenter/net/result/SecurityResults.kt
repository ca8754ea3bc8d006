package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable

/** The safety centre hub: tips for passengers and drivers, the article column and the settings list. */
data class SecurityCenterMainResult(
    var passengerTips: List<SecurityCenterTip>? = null,
    var driverTips: List<SecurityCenterTip>? = null,
    var securityColumn: SecurityCenterColumn? = null,
    var ecsortSet: SecurityCenterSettings? = null
)

/** One safety tip with its icon. */
data class SecurityCenterTip(
    var content: String? = null,
    var icon: String? = null
)

/** The column of safety articles; [moreFlag] shows the "more" entry that opens [moreUrl]. */
data class SecurityCenterColumn(
    var title: String? = null,
    var columnItems: List<ColumnItem>? = null,
    var moreFlag: Boolean = false,
    var moreUrl: String? = null
)

/** One article of the column. */
data class ColumnItem(
    var title: String? = null,
    var image: String? = null,
    var url: String? = null
)

/** The settings list of the hub. */
data class SecurityCenterSettings(
    var title: String? = null,
    var setList: List<SettingItem>? = null
)

/**
 * One setting: [type] 1 emergency contacts, 2 trip auto-share, 4 a web page ([url]); [status] 1 when it is set up.
 */
data class SettingItem(
    var type: Int = 0,
    var title: String? = null,
    var desc: String? = null,
    var status: Int = 0,
    var url: String? = null
)

/** The emergency contacts, AES-encrypted JSON as the gateway keeps them. */
data class EmergencyContactsResult(
    var contacts: String? = null
)

/**
 * The trip auto-share settings: cross-city ([crossStatus], times) and in-city ([innerStatus], times); status 1 is on.
 */
data class AutoShareInfoResult(
    var crossStatus: Int = 0,
    var crossStartTime: String = "",
    var crossEndTime: String = "",
    var innerStatus: Int = 0,
    var innerStartTime: String = "",
    var innerEndTime: String = ""
)

/** A button of the record authorization page: [type] "1" not yet, "2" agree and open, "3" agree only. */
data class ButtonInfo(
    var type: String? = null,
    var label: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(label)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ButtonInfo> {
        override fun createFromParcel(source: Parcel): ButtonInfo = ButtonInfo(source.readString(), source.readString())
        override fun newArray(size: Int): Array<ButtonInfo?> = arrayOfNulls(size)
    }
}

/**
 * The record authorization scene: whether it is to be shown ([visible]), its texts, the page body (a URL or the
 * offline page), the agreement link and the buttons, and whether recording is switched on ([soundOpenStatus] "1").
 */
data class RecordAuthResult(
    var visible: Boolean? = null,
    var pageTitle: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var pageBody: String? = null,
    var urlDesc: String? = null,
    var url: String? = null,
    var buttons: List<ButtonInfo>? = null,
    var soundOpenStatus: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(visible)
        dest.writeString(pageTitle)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(pageBody)
        dest.writeString(urlDesc)
        dest.writeString(url)
        dest.writeTypedList(buttons)
        dest.writeString(soundOpenStatus)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RecordAuthResult> {
        override fun createFromParcel(source: Parcel): RecordAuthResult = RecordAuthResult(
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.createTypedArrayList(ButtonInfo.CREATOR),
            source.readString()
        )

        override fun newArray(size: Int): Array<RecordAuthResult?> = arrayOfNulls(size)
    }
}

/** Whether the user authorized recording ([soundAuthStatus] "1") and the platform has it on ([soundConfigStatus] "1"). */
data class GetRecordStatusResult(
    var soundAuthStatus: String? = null,
    var soundConfigStatus: String? = null
)

/** The answer to switching recording: whether it may stop now and why not. */
data class RecordSwitchResult(
    var canStop: Boolean = true,
    var message: String? = null
)

/** A temporary upload credential of the object store. */
data class OSSTokenResult(
    var accessKeyId: String? = null,
    var accessKeySecret: String? = null,
    var securityToken: String? = null,
    var expiration: String? = null,
    var bucket: String? = null,
    var endpoint: String? = null
)

/** The check of a vehicle video: [status] 0 checking, 1 passed, 2 failed (with [title] and [code]). */
data class CarCheckResult(
    var status: Int = 0,
    var title: String? = null,
    var code: String? = null
)

/** The OCR reading of a photo: the plate number found. */
data class OcrParseResult(
    var plateNum: String? = null,
    var modelName: String? = null
)

/** What the safety desk tells the user about a handed-in recording. */
data class RecordUploadResult(
    var title: String? = null,
    var content: String? = null
)
