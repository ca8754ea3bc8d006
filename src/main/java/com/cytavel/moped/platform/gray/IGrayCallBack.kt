package com.cytavel.moped.platform.gray

/** Whether the user is in the gray (trial) group of a moped feature. */
interface IGrayCallBack {
    fun onGrayResult(isGray: Boolean)
}
