package com.cytavel.identityverify.util

import com.cytavel.dbbundle.accessor.DBAccessor

object AccountUtils {
    /** The signed-in user's guid ("" when nobody is signed in). */
    @JvmStatic
    fun getUserGuid(): String = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
}
