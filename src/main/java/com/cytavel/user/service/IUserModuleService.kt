package com.cytavel.user.service

import com.cytavel.user.service.services.message.IUserMessageService

/** What the user module offers the other modules (router key "USERModuleServiceImplKey"). */
interface IUserModuleService {
    val customService: IUserCustomService

    val messageService: IUserMessageService

    val orderService: IUserOrderService
}
