package com.cytavel.hitch.business.model.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A route of the user (a common route or the trip being published): its ends, time, seats and
 * tags. It travels between pages as a Parcelable (written as its JSON form).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRoute(
    var journeyId: Long = 0L,
    var startAddress: HitchRouteAddress? = null,
    var endAddress: HitchRouteAddress? = null,
    var startTime: String? = null,
    var passengerCount: Int = 0,
    var tag: String? = null,
    var tagNames: ArrayList<String>? = null,
    /** 1 when the user wants a reminder before the route's time. */
    var arriveAlert: Int = 0,
    var alertWeekdays: ArrayList<Int>? = null
) : Parcelable, Serializable {

    var startTimeStamp: String? = null
    var startPlanStartTime: String? = null
    var endPlanStartTime: String? = null
    var commentTags: MutableList<String>? = null
    /** Thanks fee in fen. */
    var thanksFee: Int = 0
    var carpool: Boolean = true
    /** Whether the route is the one a list shows as chosen (a page's state, not the server's). */
    @Transient
    var isChecked: Boolean = false

    val isCarpool: Boolean get() = carpool

    val isAlertSwitchOpened: Boolean get() = arriveAlert == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HitchRoute> = object : Parcelable.Creator<HitchRoute> {
            override fun createFromParcel(parcel: Parcel): HitchRoute =
                Gson().fromJson(parcel.readString(), HitchRoute::class.java) ?: HitchRoute()

            override fun newArray(size: Int): Array<HitchRoute?> = arrayOfNulls(size)
        }
    }
}
