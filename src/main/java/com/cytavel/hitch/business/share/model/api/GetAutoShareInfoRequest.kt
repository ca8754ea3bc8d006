package com.cytavel.hitch.business.share.model.api

import com.cytavel.networking.http.core.ActionValue

/** The user's trip auto-share settings. */
@ActionValue("hitch.auxiliary.getAutoShareInfo")
class GetAutoShareInfoRequest
