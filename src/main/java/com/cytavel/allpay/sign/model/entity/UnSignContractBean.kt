package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

/** Which auto-debit to end, and from which page. */
class UnSignContractBean : Serializable {
    var sceneType: String = ""
    var actionOrigin: String = ""
    var signChannel: String? = null
}
