package com.cytavel.hitch.business.grey

import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitchplatform.utils.AppContext

/** Reads a hitch grey switch by its key (closed when it was never fetched). */
object GreyProxy {

    @JvmStatic
    fun isGray(key: String): Boolean = HitchGreyConfigManager.isGreyOpen(AppContext.INSTANCE.applicationContext, key)
}
