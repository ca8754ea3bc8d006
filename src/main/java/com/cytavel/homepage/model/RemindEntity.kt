/*
 * Models a reminder banner that can be passed as a Parcelable or Serializable. It is built either
 * from server data or locally through getRemind for the network-error and not-logged-in cases.
 * Local reminders carry negative type codes, so notServiceData can tell them apart from server
 * reminders, whose type defaults to SERVICE_CONFIG.
 */
package com.cytavel.homepage.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * describe:根据若干中情况提示用户某些重要提示
 */

class RemindEntity() : Parcelable, Serializable {

    companion object CREATOR : Parcelable.Creator<RemindEntity> {

        //网络异常时提示
        const val NET_ERROR_REMIND = -95

        //未登录提示
        const val NO_LOGIN_REMIND = -90

        //服务端配置提示
        const val SERVICE_CONFIG = 2

        /**
         * Used by Android when unmarshalling and delegates to the parcel constructor, so field
         * order lives in one place.
         */
        override fun createFromParcel(parcel: Parcel): RemindEntity {
            return RemindEntity(parcel)
        }

        override fun newArray(size: Int): Array<RemindEntity?> {
            return arrayOfNulls(size)
        }

        /**
         * 给一组定制tips
         *
         */
        fun getRemind(type: Int): RemindEntity? {
            val remindEntity: RemindEntity

            // Only the two local codes build an entity; any other type, including SERVICE_CONFIG,
            // falls through to null.
            when (type) {
                NET_ERROR_REMIND -> {
                    remindEntity = RemindEntity()
                    remindEntity.content = "当前网络不可用，请检查你的网络设置"
                    remindEntity.buttonText = "去设置"
                    remindEntity.colorValue = "#F72626"
                    remindEntity.type = NET_ERROR_REMIND
                    remindEntity.deepLink = "demoapp://demoapp.example/platform/net/error"
                    return remindEntity
                }

                NO_LOGIN_REMIND -> {
                    remindEntity = RemindEntity()
                    remindEntity.content = "你还未登录，暂时无法用车"
                    remindEntity.buttonText = "立即登录"
                    remindEntity.colorValue = "#F72626"
                    remindEntity.type = NO_LOGIN_REMIND
                    remindEntity.deepLink = "demoapp://demoapp.example/user/login"
                    return remindEntity
                }
            }
            return null
        }
    }

    var guid: String? = ""
    var content: String? = ""
    var buttonText: String? = ""
    var cardBizType: String? = ""
    var colorValue: String? = ""
    var deepLink: String? = ""
    var lastDays: String? = ""
    var key: String? = ""
    /**
     * Defaults to 2, so an entity made with the no-arg constructor counts as server data until
     * type is set.
     */
    var type: Int = SERVICE_CONFIG
    var bizType: Int = 0


    /**
     * Reads fields in exactly the order writeToParcel writes them, with bizType before type;
     * changing the order on only one side would load values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        guid = parcel.readString()
        content = parcel.readString()
        buttonText = parcel.readString()
        cardBizType = parcel.readString()
        colorValue = parcel.readString()
        deepLink = parcel.readString()
        lastDays = parcel.readString()
        key = parcel.readString()
        bizType = parcel.readInt()
        type = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid)
        parcel.writeString(content)
        parcel.writeString(buttonText)
        parcel.writeString(cardBizType)
        parcel.writeString(colorValue)
        parcel.writeString(deepLink)
        parcel.writeString(lastDays)
        parcel.writeString(key)
        parcel.writeInt(bizType)
        parcel.writeInt(type)
    }

    /**
     * Returns 0 because the parcelled content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * type<=0 为本地提示，不是服务端数据
     */
    fun notServiceData(): Boolean {
        // True for the local codes -95 and -90 and also for 0; false for SERVICE_CONFIG and any
        // other positive type.
        return type <= 0
    }

}
