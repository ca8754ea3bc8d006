package com.cytavel.express.repo.deliver.model

import java.io.Serializable

/** One tab of the delivery home page, with the consent the user gives before a partner's web tab opens. */
class ExternalAccessConfig : Serializable {
    /** A [TabType] value. */
    var type: Int = 0
    /** 1 when the tab is offered. */
    var useable: Int = 0
    var tabTitle: String = ""
    /** The partner page; {key} and {mobile} are filled with the user's token key and encrypted phone. */
    var tabUrl: String = ""
    var authorizationTitle: String = ""
    var authorizationSubTitle: String = ""
    /** What the partner receives (e.g. phone number, location). */
    var authorizationContent: List<String> = emptyList()
    var privacyPolicyTitle: String = ""
    var privacyPolicyUrl: String = ""
    var serviceAgreementTitle: String = ""
    var serviceAgreementUrl: String = ""
    var buttonText: String = ""
}
