package com.cytavel.routerprotocol.service.securitycenter

/**
 * The safety centre as a router service (registered under "ISecurityCenterServiceKey"); other
 * modules look it up by this interface.
 */
interface ISecurityCenterService
