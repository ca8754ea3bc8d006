package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** A coupon a right or a task gave. */
class CouponEntity() : Parcelable, Serializable {
    var name: String? = null
    var amount: String? = null
    var desc: String? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        amount = parcel.readString()
        desc = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(amount)
        parcel.writeString(desc)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CouponEntity> {
        override fun createFromParcel(parcel: Parcel) = CouponEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CouponEntity>(size)
    }
}

/** The coupons of a taken gift. */
class CouponListEntity {
    var couponPackages: ArrayList<CouponEntity>? = null
    var couponCount: Int = 0
    var url: String? = null
}

/** A card gift, taken on its own page. */
class GiftCard {
    var targetUrl: String? = null
}

/** What taking a right's gift gave: a card to claim or coupons. */
class GiftEntity {
    var card: GiftCard? = null
    var coupon: CouponListEntity? = null
}
