package com.cytavel.express.wmrouter

import com.cytavel.routerprotocol.service.express.IExpressBusinessService

/** The delivery module's business service (router key "ExpressModuleServiceImplKey"). */
class ExpressBusinessServiceImpl : IExpressBusinessService
