/*
 * Picks the first coupon whose prize code the current user has not yet been shown, and records
 * shown keys. The keys are kept in SPHandle as one comma-joined string under a per-user key.
 */
package com.cytavel.homepage.compose.presenter

import android.content.Context
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.model.CouponEntity
import com.cytavel.homepage.model.GetCustomEntity
import com.cytavel.publicbundle.sp.SPHandle

class GetCustomPresenterImpl(val context: Context?) : GetCustomPresenter {

    private val usedCouponBusinessKeySP = "usedCouponBusinessKey"

    private val splitKey = ","

    /**
     * The default user id is looked up on each call. When the per-user value is empty, the older
     * shared value is copied into it first.
     */
    private fun getDataWithUserId(userId : String = DBAccessor.getInstance().getUserAccessor().getUserId()): String{
        var data = SPHandle.getInstance(context).getString(getUsedKey(userId), "")
        if(data.isNullOrEmpty()){
            // 迁移旧的不区分用户的记录
            data = SPHandle.getInstance(context).getString(usedCouponBusinessKeySP, "")
            if(data.isNotEmpty()){
                // This is written before the shared key is removed, so the first user read after
                // that point takes all the older records.
                SPHandle.getInstance(context).put(getUsedKey(userId), data)
                SPHandle.getInstance(context).remove(usedCouponBusinessKeySP)
            }
        }
        return data
    }

    private fun getUsedKey(userId: String): String{
        return "$usedCouponBusinessKeySP$splitKey$userId"
    }

    override fun getBusinessDisplay(getCustomEntity: GetCustomEntity?): CouponEntity? {
        if(context == null || getCustomEntity?.couponList == null){
            return null
        }
        // A stored value of ",A,B" splits to ["", "A", "B"], so coupons coded A or B are skipped
        // and one coded C is returned.
        val splitArray = getDataWithUserId().split(splitKey)
        for (couponEntity : CouponEntity in getCustomEntity?.couponList!!){
            if(!splitArray.contains(couponEntity.prizeCode)){
               return couponEntity
            }
        }
        return null
    }

    /**
     * 记录已展示过的businessKey
     */
    override fun saveBusinessDisplay(businessKey: String?){
        context ?: return
        businessKey ?: return
        val userId = DBAccessor.getInstance().getUserAccessor().getUserId()
        val data = getDataWithUserId(userId)
        // Each key is appended with a leading comma, so empty data plus key A stores ",A".
        SPHandle.getInstance(context).put(getUsedKey(userId), "$data$splitKey$businessKey")
    }

}
