package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

/** A driver's order in the analytics of the match list. */
data class UbtDriverBeforeEntity(var rank: Int = 0, var total: Int = 0) : Serializable
