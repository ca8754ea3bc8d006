package com.alnovel.business.utils

import android.content.Context
import android.net.Uri
import com.cytavel.bundlelibrary.util.isLogin as bundleIsLogin
import com.cytavel.publicbundle.sp.SPHandle

/** The driver certification's stored state (its own preferences file). */
object DriverAuthSpUtils {

    const val SP_NAME = "sp_driver_auth"
    const val AUDIT_STATUS = "audit_status"
    const val AUDIT_TYPE = "audit_type"
    const val ECO_AUDIT_STATUS = "eco_audit_status"
    const val DRIVER_TYPE = "driver_type"
    const val NEW_DRIVER = "new_driver"
    const val KEY_NEW_DRIVER_GUID = "new_driver_guid"
    const val AUDIT_STATUS_SUCCESS = "audit_status_success"

    fun read(context: Context): SPHandle = SPHandle.getInstance(context, SP_NAME)
}

/** The signed-in state, as the certification pages need it. */
object AccountUtils {

    fun isLogin(): Boolean = bundleIsLogin()
}

/** This URL with [params] added to its query (values encoded). */
fun String.addParams(params: List<Pair<String, String>>): String {
    val builder = Uri.parse(this).buildUpon()
    params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
    return builder.build().toString()
}
