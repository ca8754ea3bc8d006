/*
 * Builds a concurrent map whose keys are the "#"-separated entries of a stored preference string;
 * every value is empty, so the map serves as a set.
 */
package com.cytavel.hitch.business.match.presenter

import android.text.TextUtils
import com.cytavel.hitch.business.config.HitchSp
import java.util.concurrent.ConcurrentHashMap

internal object CloseWechatNoticeInfoMapFactory : () -> ConcurrentHashMap<String, String> {

    override fun invoke(): ConcurrentHashMap<String, String> {
        val concurrentHashMap = ConcurrentHashMap<String, String>()
        // A null or empty stored string yields an empty map, while "a#b" yields the keys a and b.
        HitchSp.getDataSp().mCloseWechatNoticeInfoSP?.takeIf { !TextUtils.isEmpty(it) }?.split("#")?.forEach {
            concurrentHashMap[it] = ""
        }
        return concurrentHashMap
    }
}
