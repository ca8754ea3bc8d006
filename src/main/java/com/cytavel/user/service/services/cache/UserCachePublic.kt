package com.cytavel.user.service.services.cache

import com.blankj.utilcode.util.Utils
import com.cytavel.publicbundle.sp.SPHandle

/**
 * What the user module keeps for other modules: the last command (clipboard keyword) that needs
 * the user to log in first; the home page reads it back on the same day after the login.
 */
object UserCachePublic {

    const val PIN_CODE_SP = "pin_code_sp"
    const val KEY_HELLO_COMMAND = "sp_hello_command"
    const val KEY_HELLO_COMMAND_DATE = "sp_hello_command_date"

    @JvmStatic
    fun saveCommand(command: String?) {
        if (command.isNullOrEmpty()) return
        val sp = SPHandle.getInstance(Utils.getApp(), PIN_CODE_SP)
        sp.putString(KEY_HELLO_COMMAND, command)
        sp.putLong(KEY_HELLO_COMMAND_DATE, System.currentTimeMillis())
    }
}
