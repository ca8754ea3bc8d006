package com.cytavel.user.service.actions.model

/**
 * Options the host app gives the user module at start: which login extras to show and the
 * protocol page the login agreement links to. A null flag counts as "shown".
 */
data class UserModuleInitConfig(
    var useLoginProblemView: Boolean? = null,
    var useAliPayLogin: Boolean? = null,
    var loginProtocolLink: String? = null
)
