@file:JvmName("LoginUtilsKt")

package com.cytavel.bundlelibrary.util

import com.cytavel.dbbundle.accessor.DBAccessor

/** True when a user is signed in (a token is stored). */
fun isLogin(): Boolean = !DBAccessor.getInstance().getUserAccessor().getToken().isNullOrEmpty()
