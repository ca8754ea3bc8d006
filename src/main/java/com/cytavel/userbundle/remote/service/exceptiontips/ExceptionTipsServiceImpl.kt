package com.cytavel.userbundle.remote.service.exceptiontips

import com.cytavel.user.service.services.exceptiontips.IExceptionTipsService

/** The user module's exception-tips service, as the service table registers it; no caller asks it for anything. */
class ExceptionTipsServiceImpl : IExceptionTipsService
