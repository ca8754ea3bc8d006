package com.cytavel.homepage.model

/** A changed user agreement the user must accept. */
data class ProtocolChangeInfo(
    var protocolGuid: String = "",
    var startTime: String = "",
    var signDescribe: String? = null,
    var updateAgreementName: String? = null,
    var protocolUrl: String? = null
)
