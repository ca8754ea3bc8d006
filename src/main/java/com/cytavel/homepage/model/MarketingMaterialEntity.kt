/*
 * Holds one marketing material and adapts it to MarketingCardViewData, so a card reads its id,
 * slot, name, deep link, creative id, image path and tracking labels through the overridden
 * properties. The setters keep a decoded Bitmap or Lottie composition on the same instance for
 * later display. Parcelable and Serializable let it be passed between components, but only the
 * eleven constructor fields travel through the Parcel.
 */
package com.cytavel.homepage.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.airbnb.lottie.LottieComposition
import com.cytavel.homepage.card.MarketingCardViewData
import java.io.Serializable

data class MarketingMaterialEntity(
    var guid:String?,
    var materialName:String?,
    var templateUnitGuid:String?,
    var templateType:String?,
    var templateUnitIndex:Int,
    var materialUrl:String?,//物料地址
    var skipUrl:String?,//点击跳转链接
    var priority:Int,//顺序
    var suffix:String?,
    var creativeId:String?,
    var slotId:String?
):Parcelable, MarketingCardViewData, Serializable {


    override val pGuid: String?
        get() = guid

    /**
     * Always empty, since the material carries no title.
     */
    override val pTitle: String?
        get() = ""

    override val pSlotId: String?
        get() = slotId
    override val pMaterialName: String?
        get() = materialName

    override val pDeepLink: String?
        get() = skipUrl

    override val pCreativeId: String?
        get() = creativeId

    /**
     * Picks between two fixed site-type labels: templateUnitIndex 0 gives the left one, and any
     * other value, such as 1 or -1, gives the right one.
     */
    override val uBTSiteType: String?
        get() = if(templateUnitIndex == 0){
            "一行三列分主次（左）"
        }else{
            "一行三列分主次（右）"
        }

    override val uBTType: String?
        get() = "多业务模板大促"

    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and the Parcel; an
     * instance rebuilt by createFromParcel starts with null here, and mBitmap does too.
     */
    var mLottieComposition: LottieComposition? = null

    override fun getLottieComposition(): LottieComposition? {
        return mLottieComposition
    }

    override fun setLottieComposition(composition: LottieComposition?) {
        mLottieComposition = composition
    }

    var mBitmap: Bitmap? = null

    override fun getBitmap(): Bitmap? {
        return mBitmap
    }

    override fun getImagePath(): String? {
        return materialUrl
    }

    override fun setBitmap(bitmap: Bitmap?) {
        mBitmap = bitmap
    }

    /**
     * Uses Kotlin's null-tolerant String?.equals: a suffix of "JSON" or "json" gives true, while
     * null or "png" gives false.
     */
    override fun isLottieFormat(): Boolean {
        if(suffix.equals("json", ignoreCase = true))return true
        return false
    }
    /**
     * Every String starts as "" and both Ints start as 0.
     */
    constructor() : this(
        "",
        "",
        "",
        "",
        0,
        "",
        "",
        0,
        "",
        "",
        ""
    )

    /**
     * The write order must match the read order in createFromParcel exactly: four strings,
     * templateUnitIndex, two strings, priority, then three strings. Changing only one side shifts
     * every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid)
        parcel.writeString(materialName)
        parcel.writeString(templateUnitGuid)
        parcel.writeString(templateType)
        parcel.writeInt(templateUnitIndex)
        parcel.writeString(materialUrl)
        parcel.writeString(skipUrl)
        parcel.writeInt(priority)
        parcel.writeString(suffix)
        parcel.writeString(creativeId)
        parcel.writeString(slotId)
    }

    override  fun describeContents(): Int {
        return 0
    }

    /**
     * As a named companion object, it compiles to a static field called CREATOR, which is where
     * Android looks for the creator.
     */
    companion object CREATOR : Parcelable.Creator<MarketingMaterialEntity> {
        override  fun createFromParcel(parcel: Parcel): MarketingMaterialEntity {
            return MarketingMaterialEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override  fun newArray(size: Int): Array<MarketingMaterialEntity?> {
            return arrayOfNulls(size)
        }
    }

}
