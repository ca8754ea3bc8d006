package com.cytavel.user.service.services.exceptiontips

/** The service that shows the backend's exception tips; the service table registers the user module's one under it. */
interface IExceptionTipsService
