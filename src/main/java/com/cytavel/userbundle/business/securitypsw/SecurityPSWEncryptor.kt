package com.cytavel.userbundle.business.securitypsw

import android.content.Context
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Encrypts a security password with the device's security kit; null when that fails.
 */
internal suspend fun encryptPassword(context: Context, password: String): SecurityInfo? =
    suspendCancellableCoroutine { continuation ->
        HelloSecurityKit(context).encryptText(password, object : OnSecurityInfoListener {
            override fun onSuccess(data: SecurityInfo) {
                continuation.resume(if (data.encryptList.isNullOrEmpty()) null else data)
            }

            override fun onFail(code: Int, msg: String?) {
                continuation.resume(null)
            }
        })
    }
