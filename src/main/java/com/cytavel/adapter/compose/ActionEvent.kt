/*
 * Carries one named action with an optional Bundle as a Parcelable, so it can be posted through
 * LiveData and written to a Parcel.
 */
package com.cytavel.adapter.compose

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class ActionEvent(var action:String?= null, var bundle:Bundle?= null): Parcelable{
    /**
     * Reads action first and then bundle, the same order writeToParcel writes them; if either
     * order changes, the fields no longer line up.
     */
    constructor(source: Parcel) : this(
        source.readString(),
            source.readParcelable<Bundle>(Bundle::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(action)
        writeParcelable(bundle, 0)
    }

    companion object {
        const val LOAD_END = "LOAD_END_ACTION"
        @JvmField
        val CREATOR: Parcelable.Creator<ActionEvent> = object : Parcelable.Creator<ActionEvent> {
            override fun createFromParcel(source: Parcel): ActionEvent = ActionEvent(source)
            override fun newArray(size: Int): Array<ActionEvent?> = arrayOfNulls(size)
        }
    }

}
