package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

/** A failed complaint request. */
data class ComplainErr(var errCode: Int = 0, var errMsg: String = "") : Serializable
