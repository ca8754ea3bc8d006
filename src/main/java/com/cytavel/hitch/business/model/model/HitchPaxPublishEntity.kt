/*
 * Carries the fields of a passenger's trip publication and flattens them into an Android Parcel.
 * writeToParcel appends each field in a fixed sequence and puts an int marker before every
 * nullable one: 0 for null, 1 for present. CREATOR.createFromParcel reads the same sequence back
 * to rebuild the object. The two sides agree only by position, so adding, removing or reordering a
 * field means changing both in the same way.
 */
package com.cytavel.hitch.business.model.model

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

/**
 * @description：乘客端发布行程相关的实体类
 */
data class HitchPaxPublishEntity(
        var startAddress: HitchRouteAddress? = null,
        var endAddress: HitchRouteAddress? = null,
        var hitchRoute: HitchRoute? = null,
        var isRecreate: Boolean = false,
        var orderId: String = "",
        var pubSource: String = "",
        var newSource: String = "",
        var requestCode: Int = 0,
        //行程发布时间
        var startTime: Long? = null,
        //预计送达时间
        var endTime: Long? = null,
        //发布方式
        var pubMode: Int = 0,
        var instantType: Int? = null,
        //行程类型
        var journeyType: Int = 0,
        //经济舱
        var isEconomic: Boolean = false,
        var isBackTrip: Boolean = false,
        var agentCall: Boolean = false,
        var agentMobile: String = ""
) : Parcelable {
    /**
     * Returns 0, the Parcelable value meaning the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // The marker lets the reader tell an absent address from a present one. A present
            // address is then written in place by HitchRouteAddress itself and read back through
            // HitchRouteAddress.CREATOR.
            if (startAddress == null) {
                writeInt(0)
            } else {
                writeInt(1)
                startAddress!!.writeToParcel(parcel, flags)
            }

            if (endAddress == null) {
                writeInt(0)
            } else {
                writeInt(1)
                endAddress!!.writeToParcel(parcel, flags)
            }

            if (hitchRoute == null) {
                writeInt(0)
            } else {
                writeInt(1)
                hitchRoute!!.writeToParcel(parcel, flags)
            }

            // Booleans are written as 1 or 0 and read back as true for any non-zero value.
            writeInt(if (isRecreate) 1 else 0)
            writeString(orderId)
            writeString(pubSource)
            writeString(newSource)
            writeInt(requestCode)

            // Nullable numbers use the same marker: a null startTime writes only 0, while a
            // startTime of 1700 writes 1 and then the long 1700.
            if (startTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(startTime!!)
            }
            if (endTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(endTime!!)
            }
            writeInt(pubMode)
            // instantType is guarded the same way, so a zero marker restores null rather than the
            // number 0.
            if (instantType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(instantType!!)
            }
            writeInt(journeyType)
            writeInt(if (isEconomic) 1 else 0)
            writeInt(if (isBackTrip) 1 else 0)
            writeInt(if (agentCall) 1 else 0)
            writeString(agentMobile)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HitchPaxPublishEntity> {
            // Reads in exactly the order writeToParcel writes. One missing or extra read shifts
            // every later value into the wrong field.
            override fun createFromParcel(parcel: Parcel): HitchPaxPublishEntity {
                val startAddress = if (parcel.readInt() == 0) null else HitchRouteAddress.CREATOR.createFromParcel(parcel)
                val endAddress = if (parcel.readInt() == 0) null else HitchRouteAddress.CREATOR.createFromParcel(parcel)
                val hitchRoute = if (parcel.readInt() == 0) null else HitchRoute.CREATOR.createFromParcel(parcel)
                val isRecreate = parcel.readInt() != 0
                val orderId = parcel.readString()
                val pubSource = parcel.readString()
                val newSource = parcel.readString()
                val requestCode = parcel.readInt()

                var startTime: Long?
                startTime = if (parcel.readInt() == 0) null else parcel.readLong()

                var endTime: Long?
                endTime = if (parcel.readInt() == 0) null else parcel.readLong()

                val pubMode = parcel.readInt()

                val instantType: Int?
                instantType = if (parcel.readInt() == 0) null else parcel.readInt()

                val journeyType = parcel.readInt()
                val isEconomic = parcel.readInt() != 0
                val isBackTrip = parcel.readInt() != 0
                // agentCall and agentMobile are read inside the argument list. Kotlin evaluates
                // arguments left to right, so the int is consumed before the string, which matches
                // the write order.
                return HitchPaxPublishEntity(
                        startAddress,
                        endAddress,
                        hitchRoute,
                        isRecreate,
                        orderId,
                        pubSource,
                        newSource,
                        requestCode,
                        startTime,
                        endTime,
                        pubMode,
                        instantType,
                        journeyType,
                        isEconomic,
                        isBackTrip,
                        parcel.readInt() != 0,
                        parcel.readString()

                )
            }

            // Supplies an array of nulls for the Parcelable framework to fill.
            override fun newArray(size: Int): Array<HitchPaxPublishEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
