/*
 * Carries corner-badge info and checks it against the copy stored under
 * HitchSPConfig.marketCornerKey().
 */
package com.cytavel.hitch.event

import android.content.Context
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.publicbundle.utils.JsonUtils
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON fields when it reads this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MainMarketEvent(var info: MainMarketInfo.CornerInfo = MainMarketInfo.CornerInfo()) {

    // 与本地保存的角标信息比较是否相同
    fun isSameCorner(context: Context): Boolean {
        // The stored JSON is parsed into a CornerInfo, and a null result counts as different. Only
        // cornerIconType and cornerIconUrl are compared, so the other fields may differ.
        val previousInfo = JsonUtils.fromJson(HitchSPConfig.getCreateSpHandle(context).getString(
            HitchSPConfig.marketCornerKey()), MainMarketInfo.CornerInfo::class.java)
        return previousInfo != null && previousInfo.cornerIconType == info.cornerIconType && previousInfo.cornerIconUrl == info.cornerIconUrl
    }
}
