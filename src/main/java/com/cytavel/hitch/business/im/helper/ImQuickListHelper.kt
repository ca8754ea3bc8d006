/*
 * Builds the quick-reply templates offered in a chat. It asks the repository for server templates
 * keyed by order, role and business type, and falls back to string arrays bundled in the app's
 * resources when the request fails or returns nothing usable. getQuickList is the entry point, and
 * getQuickReplyTexts serves only that fallback path.
 */
package com.cytavel.hitch.business.im.helper

import android.content.Context
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.model.api.HitchGetImQuickListRequest
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.jingyao.freight.R

class ImQuickListHelper {

    suspend fun getQuickList(
        context: Context,
        bizType: Int,
        role: Int,
        orderGuid: String,
        detail: HitchImPaxOrderDetail? = null
    ): List<HitchImTempEntity> {
        val res = HitchImRepo.getQuickList(HitchGetImQuickListRequest().also {
            it.orderGuid = orderGuid
            it.role = role
            it.bizType = bizType
        })
        if (res.isSuccess && res.data != null) {
            // The bundled fallback is also used when the request succeeds but carries neither
            // general templates nor a time template.
            if (res.data.temps.isEmpty() && res.data.timeTemps == null) {
                return getQuickReplyTexts(context, bizType, role).map {
                    HitchImTempEntity(it)
                }
            } else {
                val resultList = mutableListOf<HitchImTempEntity>()
                // The time template is added only when an order detail is passed. It goes first,
                // tagged 1, and the general templates follow, tagged 0, so one time template plus
                // two general ones gives [time(1), t0(0), t1(0)]. If temps is empty, only
                // timeTemps is set and detail is null, the result is an empty list, not the
                // fallback.
                if(detail != null){
                    res.data.timeTemps?.apply {
                        resultList.add(
                            HitchImTempEntity(this.text, 1))
                    }
                }
                res.data.temps.forEach {
                    resultList.add(HitchImTempEntity(it, 0))
                }
                return resultList
            }
        }
        // Request failed or returned nothing: fall back to the bundled quick replies
        return getQuickReplyTexts(context, bizType, role).map {
            HitchImTempEntity(it)
        }

    }

    private fun getQuickReplyTexts(context: Context, bizType: Int, role: Int): List<String> {
        // Role 1 selects the passenger arrays and any other role the driver arrays. Within each,
        // bizType 2 and 4 have their own arrays and every other value uses the default.
        return if (role == 1) {
            when (bizType) {
                2 -> context.resources.getStringArray(R.array.quickReplyExpressPassenger)
                4 -> context.resources.getStringArray(R.array.quickReplyEcoExpressPassenger)
                else -> context.resources.getStringArray(R.array.quickReplyPassenger)
            }.toList()
        } else {
            when (bizType) {
                2 -> context.resources.getStringArray(R.array.quickReplyExpressDriver)
                4 -> context.resources.getStringArray(R.array.quickReplyEcoExpressDriver)
                else -> context.resources.getStringArray(R.array.quickReplyDriver)
            }.toList()
        }
    }
}
