package com.cytavel.routerprotocol.service.express

/**
 * The delivery module's business service as the router registers it (key "ExpressModuleServiceImplKey");
 * no other module calls a member of it yet.
 */
interface IExpressBusinessService
