package com.cytavel.userbundle.utils

/**
 * True while a session token is stored.
 */
fun isLogin(): Boolean = com.cytavel.bundlelibrary.util.isLogin()

/**
 * The number the string holds, or 0 when it holds none.
 */
fun String?.toFloatSafely(): Float = this?.trim()?.toFloatOrNull() ?: 0f
