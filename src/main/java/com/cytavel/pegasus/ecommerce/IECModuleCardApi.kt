package com.cytavel.pegasus.ecommerce

import android.content.Context

/** For other parts placing the goods feed: which of its cards to use. */
interface IECModuleCardApi {
    /** Whether the newer feed card ("goods_flow_android_v2") is the one to show. */
    fun isNewModuleCard(context: Context?): Boolean
}
