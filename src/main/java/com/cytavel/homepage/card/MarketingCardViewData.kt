package com.cytavel.homepage.card

import android.graphics.Bitmap
import com.airbnb.lottie.LottieComposition

interface MarketingCardViewData {
    fun getUBTSiteType(): String?
    fun getUBTType(): String?
    fun getPSlotId(): String?
    fun getPGuid(): String?
    fun getPCreativeId(): String?
    fun getPMaterialName(): String?
    fun getPTitle(): String?
    fun getPDeepLink(): String?
    fun getImagePath(): String?
    fun isLottieFormat(): Boolean
    
    /**
     * These setters attach a decoded resource to the item after loading. Either value may be null.
     */
    fun getLottieComposition(): LottieComposition?
    fun setLottieComposition(lottieCompose: LottieComposition?)
    
    fun getBitmap(): Bitmap?
    fun setBitmap(bitmap: Bitmap?)
}
