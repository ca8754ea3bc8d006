package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponEntity
import java.io.Serializable

/** A membership level. */
class VipLevelEntity() : Parcelable {
    var levelGuid: String? = null
    var levelName: String? = null
    var levelIcon: String? = null

    constructor(parcel: Parcel) : this() {
        levelGuid = parcel.readString()
        levelName = parcel.readString()
        levelIcon = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(levelGuid)
        parcel.writeString(levelName)
        parcel.writeString(levelIcon)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<VipLevelEntity> {
        override fun createFromParcel(parcel: Parcel) = VipLevelEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<VipLevelEntity>(size)
    }
}

/** The member's level, the growth towards the next one, and whether a new level is to be announced. */
class UserLevelEntity {
    var currentLevel: VipLevelEntity? = null
    var nextLevelName: String? = null
    var growthValue: Int = 0
    var nextLevelGrowth: Int = 0
    var levelUpNotice: Boolean = false

    fun showNotice(): Boolean = levelUpNotice && currentLevel != null
}

/** A right of a level (free rides, coupons...), possibly with a gift to take. */
class PropertyEntity : Serializable {
    var propGuid: String? = null
    var propName: String? = null
    var propIcon: String? = null
    var propDesc: String? = null
    var isLock: Boolean = false
    var applyLevels: List<String>? = null
    var giftType: Int = 0
    var isGiftTaken: Boolean = false
    var giftCanReceiveBtnTitle: String? = null
    var giftReceivedBtnTitle: String? = null

    fun hasGift(): Boolean = giftType != 0
}

/** A task that earns growth, daily or once. */
open class VipTaskEntity : Serializable {
    var taskGuid: String? = null
    var title: String? = null
    var desc: String? = null
    /** 0 to do, 1 done and the reward waiting, 2 reward taken */
    var status: Int = 0
    var buttonText: String? = null
}

class DailyTasksEntity : VipTaskEntity()

class SurpriseTasksEntity : VipTaskEntity()

/** What taking a surprise task's reward gave: coupons, and the page listing them. */
class SurpriseRewardEntity {
    var prizeList: List<CouponEntity>? = null
    var couponNum: Int = 0
    var url: String? = null
}

/** Everything the membership page shows. */
class VipCenterEntity {
    var userInfo: UserInfo? = null
    var userLevel: UserLevelEntity? = null
    var properties: MutableList<PropertyEntity>? = null
    var dailyTasks: MutableList<DailyTasksEntity>? = null
    var surpriseTasks: MutableList<SurpriseTasksEntity>? = null
}
