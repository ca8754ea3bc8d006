package com.cytavel.express.business.home.sheet.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The user's phone number, encrypted for a partner's web tab. */
@ActionValue("hitch.deliver.passenger.encryptPhone")
class PhoneEncryptionRequest : HitchApiModel() {
    var content: String = ""
}
