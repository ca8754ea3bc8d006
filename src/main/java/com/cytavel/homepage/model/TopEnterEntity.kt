/*
 * Models one home-page entry cell shared by the main and secondary grids: its link, images, corner
 * badge and tracking fields. getItemType and getImgUrl both go through showAsSubBusiness, so
 * mainBusiness and mainViewStyle together pick either the SUB_ENTER layout with littleImg or the
 * mainItemType layout with bigImg. Badge state is reset by initCornerMark, copied by
 * copyCornerMark and hidden by disappearDynamicIconOrCornerMark. isCornerShow reads resourceType
 * and badgeStatus, and all three track-map builders depend on it. Entries sort by a rank derived
 * from businessType and can travel through a Parcel or Java serialization.
 */
package com.cytavel.homepage.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.adapter.compose.diff.IDifference
import java.io.Serializable

/**
 * 顶部功能入口model
 * 主营宫格和次营宫格共用
 */
data class TopEnterEntity(
    //单车业务
    var businessType: String? = null,
    //宫格名称
    var gridName: String? = null,
    //item点击跳转
    var deepLink: String? = null,
    //主营大图
    var bigImg: String = "",
    //宫格小图
    var appGridImg: String = "",
    //宫格guid
    var guid: String = "",
    //次营小图
    var littleImg: String = "",
    //配置类型
    var configType: Int = 1,
    //业务归属
    var businessClassify: Int = 0,
    //1 主营 0次营
    var mainBusiness: Int = 0,
    //副标题
    var subTitle: String? = "",
    //角标url
    var cornerMarkUrl: String? = "",
    //角标名称
    var cornerName: String? = "",
    //角标guid
    var cornerGuid: String? = "",
    //资源类型 0 无效或不展示；1 普通角标; 2 优先角标; 3 动态icon；4 兜底角标
    var resourceType: Int = 0,
    //角标优先级
    var cornerMarkIndex: Int = 0,
    //实验位标识
    var isExperimental: Boolean = false,
    //本地兜底图
    var localImg: Int = 0,
    //曝光表示
    var slotId: String? = "",
    //广告推广创意
    var creativeId: String? = null,
    var userTag: String? = null,
    var gridSortedUserTag: String? = null,
    var experimentUserTag: String? = null,
    var cornerSlotId: String? = "",
    var cornerCreativeId: String? = "",
    var algorithmRecommend: String? = "",
) : Parcelable, MultiItemEntity, IDifference, Serializable, Comparable<TopEnterEntity> {

    /**
     * 是否按主营宫格样式展示
     */
    var mainViewStyle: Boolean = false

    /**
     * 视图宽高
     */
    @Transient
    var vWidth: Int = 0

    @Transient
    var vHeight: Int = 0

    /**
     * 在列表中的位置
     */
    var position: Int = 0

    /**
     * 处于主营位上的业务顺序
     */
    var viewBusinessOrder: Int = 0

    /**
     * 缓存的角标,是否是刚出现的
     */
    var cornerMarkUpdated = false

    //角标状态
    var badgeStatus: Int = 0

    /**
     * 主营位样式
     */
    var mainItemType: Int = MAIN_ENTER

    /**
     * 业务类型转换为排序值: 6 -> 3, 大于2的乘以2
     */
    private val sortIndex: Int
        get() = (businessType?.toInt() ?: 1).let {
            // Maps the numeric businessType to a rank, with null treated as 1; for example 1→1,
            // 2→2, 6→3, 3→6, 4→8.
            when (it) {
                // Type 6 is pulled in between 2 and the doubled types; every other type above 2 is
                // doubled.
                6 -> 3
                else -> it.let { type -> if (type > 2) type * 2 else type }
            }
        }

    /**
     * A secondary entry (mainBusiness 0) always uses the sub style; a main entry uses it too
     * unless mainViewStyle is set.
     */
    private fun showAsSubBusiness(): Boolean = isSubEnters() || !mainViewStyle

    /**
     * Sorts ascending by rank, so entries with businessType 3, 6 and 1 order as 1, 6, 3.
     */
    override fun compareTo(other: TopEnterEntity): Int {
        return sortIndex.compareTo(other.sortIndex)
    }

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * 从另一个入口复制角标信息
     */
    fun copyCornerMark(curMain: TopEnterEntity) {
        // Copies the six badge fields including badgeStatus; cornerSlotId, cornerCreativeId and
        // cornerMarkUpdated are left as they were.
        cornerMarkUrl = curMain.cornerMarkUrl
        cornerName = curMain.cornerName
        cornerGuid = curMain.cornerGuid
        resourceType = curMain.resourceType
        cornerMarkIndex = curMain.cornerMarkIndex
        badgeStatus = curMain.badgeStatus
    }

    /**
     *角标上报字段
     */
    fun createTrackCornerInfo(): HashMap<String, String> {
        // A null name or corner creative/slot id becomes an empty string, so every value in the
        // map is non-null.
        return HashMap<String, String>().apply {
            put("id", guid)
            put("gridName", gridName ?: "")
            put("corner_type", "$resourceType")
            put("creativeId", cornerCreativeId ?: "")
            put("slotId", cornerSlotId ?: "")
        }
    }

    /**
     * Builds the exposure/click tracking map; several keys depend on the badge checks below.
     */
    fun createTrackInfo(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("business_type", gridName ?: "")
            put("isExperimental", if (isExperimental) "1" else "0")
            // The cornerName key carries cornerGuid, and only while the badge is actually showing.
            if (isCornerShow())
                put("cornerName", cornerGuid ?: "")
            else
                put("cornerName", "")
            // corner_type is added only for a positive resourceType, so it is absent for 0.
            if (withCornerMarkOrDynamicIcon())
                put("corner_type", "$resourceType")
            // The value is one of two fixed labels chosen by mainViewStyle, not by the
            // businessType field.
            put(
                "businessType",
                if (mainViewStyle) "\u4e3b\u8425\u5bab\u683c" else "\u6b21\u8425\u5bab\u683c"
            )
            put("businessOrder", viewBusinessOrder.toString())
            put("slotId", slotId ?: "")
            put("creativeId", creativeId ?: "")
        }
    }

    /**
     * Builds the newer tracking map, which adds xid (same value as businessOrder), id, idName,
     * is_corner and the user label ids.
     */
    fun createTrackInfoV3(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            val businessOrder = viewBusinessOrder.toString()
            put("xid", businessOrder)
            put("id", guid)
            put("idName", gridName ?: "")
            put("business_type", gridName ?: "")
            // is_corner is "1" exactly when isCornerShow holds, matching whether cornerName is
            // filled.
            if (isCornerShow()) {
                put("cornerName", cornerGuid ?: "")
                put("is_corner", "1")
            } else {
                put("cornerName", "")
                put("is_corner", "0")
            }
            put("algorithmRecommend", algorithmRecommend ?: "")
            if (withCornerMarkOrDynamicIcon())
                put("corner_type", "$resourceType")
            put("businessOrder", businessOrder)
            put("slotId", slotId ?: "")
            put("creativeId", creativeId ?: "")
            // TextUtils.isEmpty is true for both null and "", so each label key is put only when
            // its tag has text.
            if (!TextUtils.isEmpty(userTag))
                put("Information_label_id", userTag ?: "")
            if (!TextUtils.isEmpty(gridSortedUserTag))
                put("sort_label_id", gridSortedUserTag ?: "")
            if (!TextUtils.isEmpty(experimentUserTag))
                put("ab_label_id", experimentUserTag ?: "")
        }
    }

    /**
     * Setting BADGE_DISAPPEAR makes isCornerShow false for every resourceType.
     */
    fun disappearDynamicIconOrCornerMark() {
        badgeStatus = BADGE_DISAPPEAR
        // Only a dynamic icon loses its URL, which also makes withDynamicIcon false; ordinary
        // corner marks keep theirs.
        if (resourceType == DYNAMIC_ICON) {
            cornerMarkUrl = ""
        }
    }

    /**
     * Compares the constructor fields through localImg plus the view state fields; slotId,
     * creativeId, the user tags, cornerSlotId, cornerCreativeId, algorithmRecommend and position
     * are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so a subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false

        other as TopEnterEntity

        if (businessType != other.businessType) return false
        if (gridName != other.gridName) return false
        if (deepLink != other.deepLink) return false
        if (bigImg != other.bigImg) return false
        if (appGridImg != other.appGridImg) return false
        if (guid != other.guid) return false
        if (littleImg != other.littleImg) return false
        if (configType != other.configType) return false
        if (businessClassify != other.businessClassify) return false
        if (mainBusiness != other.mainBusiness) return false
        if (subTitle != other.subTitle) return false
        if (cornerMarkUrl != other.cornerMarkUrl) return false
        if (cornerName != other.cornerName) return false
        if (cornerGuid != other.cornerGuid) return false
        if (resourceType != other.resourceType) return false
        if (cornerMarkIndex != other.cornerMarkIndex) return false
        if (isExperimental != other.isExperimental) return false
        if (localImg != other.localImg) return false
        if (mainViewStyle != other.mainViewStyle) return false
        if (vWidth != other.vWidth) return false
        if (vHeight != other.vHeight) return false
        if (mainItemType != other.mainItemType) return false
        if (badgeStatus != other.badgeStatus) return false
        if (cornerMarkUpdated != other.cornerMarkUpdated) return false
        if (viewBusinessOrder != other.viewBusinessOrder) return false

        return true
    }

    /**
     * 次营统一使用SUB_ENTER样式,主营使用mainItemType
     */
    override fun getItemType(): Int = if (showAsSubBusiness()) SUB_ENTER else mainItemType

    /**
     * Kotlin renders a null as "null" in templates, so deepLink null and gridName "A" give
     * "null_A".
     */
    override fun getUniqueId(): String = "${deepLink}_${gridName}"

    /**
     * Hashes the same field set that equals compares, so equal entries hash alike. Changing any of
     * these fields changes the hash, so an entry held in a hash-based collection must not change
     * them.
     */
    override fun hashCode(): Int {
        var result = businessType?.hashCode() ?: 0
        result = 31 * result + (gridName?.hashCode() ?: 0)
        result = 31 * result + (deepLink?.hashCode() ?: 0)
        result = 31 * result + bigImg.hashCode()
        result = 31 * result + appGridImg.hashCode()
        result = 31 * result + guid.hashCode()
        result = 31 * result + littleImg.hashCode()
        result = 31 * result + configType
        result = 31 * result + businessClassify
        result = 31 * result + mainBusiness
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (cornerMarkUrl?.hashCode() ?: 0)
        result = 31 * result + (cornerName?.hashCode() ?: 0)
        result = 31 * result + (cornerGuid?.hashCode() ?: 0)
        result = 31 * result + resourceType
        result = 31 * result + cornerMarkIndex
        result = 31 * result + isExperimental.hashCode()
        result = 31 * result + localImg
        result = 31 * result + mainViewStyle.hashCode()
        result = 31 * result + vWidth
        result = 31 * result + vHeight
        result = 31 * result + mainItemType
        result = 31 * result + badgeStatus
        result = 31 * result + cornerMarkUpdated.hashCode()
        result = 31 * result + viewBusinessOrder
        return result
    }

    /**
     * Picks the image that matches the layout getItemType chose.
     */
    fun getImgUrl(): String {
        return if (showAsSubBusiness()) littleImg else bigImg
    }

    /**
     * Clears every badge field and returns badgeStatus to BADGE_INIT; cornerMarkUpdated is not
     * touched.
     */
    fun initCornerMark() {
        cornerMarkUrl = ""
        cornerName = ""
        cornerGuid = ""
        resourceType = 0
        cornerMarkIndex = 0
        badgeStatus = BADGE_INIT
    }

    /**
     * For example, resourceType 1 with BADGE_SHOW is shown, but resourceType 3 with a blank URL is
     * not, because withCornerMark excludes 3.
     */
    fun isCornerShow(): Boolean {
        return (withDynamicIcon() || withCornerMark()) && badgeStatus == BADGE_SHOW
    }

    /**
     * A mainBusiness of 0 marks a secondary entry; any other value counts as main.
     */
    fun isSubEnters(): Boolean = mainBusiness == 0

    /**
     * Lists only the constructor fields; view state such as badgeStatus or mainViewStyle is not
     * printed.
     */
    override fun toString(): String {
        return "TopEnterEntity(businessType=$businessType, gridName=$gridName, deepLink=$deepLink, bigImg=$bigImg, " +
                "appGridImg=$appGridImg, guid=$guid, littleImg=$littleImg, configType=$configType, " +
                "businessClassify=$businessClassify, mainBusiness=$mainBusiness, subTitle=$subTitle, " +
                "cornerMarkUrl=$cornerMarkUrl, cornerName=$cornerName, cornerGuid=$cornerGuid, " +
                "resourceType=$resourceType, cornerMarkIndex=$cornerMarkIndex, isExperimental=$isExperimental, " +
                "localImg=$localImg, slotId=$slotId, creativeId=$creativeId, userTag=$userTag, " +
                "gridSortedUserTag=$gridSortedUserTag, experimentUserTag=$experimentUserTag, " +
                "cornerSlotId=$cornerSlotId, cornerCreativeId=$cornerCreativeId, algorithmRecommend=$algorithmRecommend)"
    }

    fun withBackupCornerMark(): Boolean = resourceType == BACK_UP_CORNER_MARK

    /**
     * True for 1, 2, 4 or any other positive type except the dynamic icon.
     */
    fun withCornerMark(): Boolean = resourceType > 0 && resourceType != DYNAMIC_ICON

    /**
     * 是否包含宫格角标或者动态icon
     */
    fun withCornerMarkOrDynamicIcon(): Boolean = resourceType > 0

    /**
     * A dynamic icon counts only when it has a non-blank URL to show.
     */
    fun withDynamicIcon(): Boolean = resourceType == DYNAMIC_ICON && !cornerMarkUrl.isNullOrBlank()

    /**
     * The write order must match the read order in the Parcel constructor field by field, or
     * values land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(businessType)
        writeString(gridName)
        writeString(deepLink)
        writeString(bigImg)
        writeString(appGridImg)
        writeString(guid)
        writeString(littleImg)
        writeInt(configType)
        writeInt(businessClassify)
        writeInt(mainBusiness)
        writeString(subTitle)
        writeString(cornerMarkUrl)
        writeString(cornerName)
        writeString(cornerGuid)
        writeInt(resourceType)
        writeInt(cornerMarkIndex)
    }

    companion object {

        /**
         * Badge status values compared against badgeStatus; they share numbers with resource types
         * but live in a different field.
         */
        const val BADGE_INIT = 0

        const val BADGE_SHOW = 2

        const val BADGE_DISAPPEAR = 3

        //动态icon
        const val DYNAMIC_ICON = 3

        //普通角标类型
        const val NORMAL_CORNER_MARK = 1

        //优先角标类型
        const val PRI_CORNER_MARK = 2

        const val TOP_ENTER_BADGE = "TOP_ENTER_BADGE"

        //主营宫格样式,按主营数量区分
        const val MAIN_ENTER_TWO = 4
        /**
         * View type codes returned by getItemType; each main layout code must differ from
         * SUB_ENTER (20).
         */
        const val MAIN_ENTER_THREE = 8
        const val MAIN_ENTER_BIG = 15
        const val MAIN_ENTER_ONE = 2
        const val MAIN_ENTER = 10
        const val SUB_ENTER = 20

        //兜底角标
        const val BACK_UP_CORNER_MARK = 4

        @JvmField
        val CREATOR: Parcelable.Creator<TopEnterEntity> = object : Parcelable.Creator<TopEnterEntity> {
            override fun createFromParcel(source: Parcel): TopEnterEntity = TopEnterEntity(source)

            override fun newArray(size: Int): Array<TopEnterEntity?> = arrayOfNulls(size)
        }

        /**
         * 获取主营宫格的样式
         */
        fun getMainViewType(curMainEntity: List<TopEnterEntity>) = when (curMainEntity.size) {
            // The layout is chosen by the number of main entries; for example, three entries give
            // MAIN_ENTER_THREE (8), while zero or five or more fall back to MAIN_ENTER (10).
            1 -> MAIN_ENTER_ONE
            2 -> MAIN_ENTER_TWO
            3 -> MAIN_ENTER_THREE
            4 -> MAIN_ENTER_BIG
            else -> MAIN_ENTER
        }
    }

    /**
     * Reads values in writeToParcel's order; a null string read for a non-null field becomes "".
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt()
    )

}
