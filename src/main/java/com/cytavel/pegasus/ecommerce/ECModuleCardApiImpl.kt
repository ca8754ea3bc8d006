package com.cytavel.pegasus.ecommerce

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager

/** The newer feed card is on when the config centre's Platform/ec_new_module_card says so. */
class ECModuleCardApiImpl : IECModuleCardApi {
    override fun isNewModuleCard(context: Context?): Boolean = try {
        ConfigCenterManager.getInstance().getConfig("Platform").getValue("ec_new_module_card", false) == true
    } catch (e: Exception) {
        false
    }
}
