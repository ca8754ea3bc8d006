package com.cytavel.platform.scan.internal.publicity.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The user closed the scan page's top banner. */
@ActionValue("platform.scan.topPublicity.close")
class TopPublicityCloseRequest : BaseApiModel()
