package com.cytavel.securitykit.listener

import com.cytavel.securitykit.model.entity.SecurityInfo

/** Told of the result of an encryption by the security kit (on the main thread). */
interface OnSecurityInfoListener {
    fun onSuccess(data: SecurityInfo)

    fun onFail(code: Int, msg: String?)
}
