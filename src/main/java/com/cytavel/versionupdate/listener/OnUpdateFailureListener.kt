package com.cytavel.versionupdate.listener

import com.cytavel.versionupdate.entity.UpdateError

interface OnUpdateFailureListener {
    fun onFailure(error: UpdateError)
}
