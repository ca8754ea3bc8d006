/*
 * Implements ServiceExceptionListener; neither a normal nor a changed service status triggers any
 * work in this class.
 */
package com.cytavel.homepage.presenter

import com.cytavel.user.service.services.exceptiontips.ServiceExceptionListener

internal class ServiceStatusListener : ServiceExceptionListener {

    override fun onServiceNormal() {
    }

    override fun onServiceStatusChanged(enabled: Boolean) {
    }
}
