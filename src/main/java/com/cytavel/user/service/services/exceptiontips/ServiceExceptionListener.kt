package com.cytavel.user.service.services.exceptiontips

/** Told when the backend's service status (normal / degraded) changes. */
interface ServiceExceptionListener {
    fun onServiceNormal()

    fun onServiceStatusChanged(enabled: Boolean)
}
