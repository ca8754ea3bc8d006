package com.cytavel.homepage.model

import android.graphics.Bitmap
import com.airbnb.lottie.LottieComposition
import com.cytavel.homepage.card.MarketingCardViewData

/**
 * The home page's big-sale (marketing) module. A single-business sale ("SINGLE_BIZ") shows one
 * picture or animation; a multi-business one ("MULTI_BIZ", template "SLAVE_MASTER_SLAVE") shows
 * [leftData] and [rightData] beside it. [headImgPath] is the picture behind the top bar.
 */
data class MarketingEntity(
    var guid: String? = null,
    var title: String? = null,
    var deepLink: String? = null,
    var bigSaleType: String? = null,
    var templateType: String? = null,
    var mainImgPath: String? = null,
    var headImgPath: String? = null,
    var suffix: String = "",
    var topColor: String? = null,
    var materialName: String? = null,
    var creativeId: String? = null,
    var slotId: String? = null,
    var leftData: MarketingMaterialEntity? = null,
    var rightData: MarketingMaterialEntity? = null
) : MarketingCardViewData {

    @Transient
    private var composition: LottieComposition? = null

    @Transient
    private var image: Bitmap? = null

    /** Has what its type needs to be shown: a picture, and the side items for a multi-business sale. */
    val isValidation: Boolean
        get() = !mainImgPath.isNullOrBlank() && when (bigSaleType) {
            "MULTI_BIZ" -> leftData != null && rightData != null
            else -> true
        }

    val isMultiBizType: Boolean
        get() = bigSaleType == "MULTI_BIZ"

    /** Differs from [other] in anything shown (null counts as changed). */
    fun isChanged(other: MarketingEntity?): Boolean = other == null || this != other

    override val uBTSiteType: String? get() = "一行一列"
    override val uBTType: String? get() = if (isMultiBizType) "多业务模板大促" else "单业务大促"
    override val pSlotId: String? get() = slotId
    override val pGuid: String? get() = guid
    override val pCreativeId: String? get() = creativeId
    override val pMaterialName: String? get() = materialName
    override val pTitle: String? get() = title
    override val pDeepLink: String? get() = deepLink

    override fun getImagePath(): String? = mainImgPath

    override fun isLottieFormat(): Boolean = suffix.endsWith("json", ignoreCase = true)

    override fun getLottieComposition(): LottieComposition? = composition

    override fun setLottieComposition(lottieCompose: LottieComposition?) {
        composition = lottieCompose
    }

    override fun getBitmap(): Bitmap? = image

    override fun setBitmap(bitmap: Bitmap?) {
        image = bitmap
    }
}
