/*
 * Describes a marketing creative: tracking fields, slot, guid and creative ids, title and deep
 * link. Its image path renders either as a bitmap or as a Lottie animation, and setters hold the
 * loaded result.
 */
package com.cytavel.homepage.card

import android.graphics.Bitmap
import com.airbnb.lottie.LottieComposition

interface MarketingCardViewData {
    val uBTSiteType: String?
    val uBTType: String?
    val pSlotId: String?
    val pGuid: String?
    val pCreativeId: String?
    val pMaterialName: String?
    val pTitle: String?
    val pDeepLink: String?
    fun getImagePath(): String?
    fun isLottieFormat(): Boolean
    
    fun getLottieComposition(): LottieComposition?
    fun setLottieComposition(lottieCompose: LottieComposition?)
    
    fun getBitmap(): Bitmap?
    fun setBitmap(bitmap: Bitmap?)
}
