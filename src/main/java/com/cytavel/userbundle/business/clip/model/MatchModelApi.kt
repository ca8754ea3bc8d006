package com.cytavel.userbundle.business.clip.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Matches a command read from the clipboard ([command]) or the install channel ([channelId]). */
@ActionValue("user.command.match")
class MatchModelApi(val command: String?, val channelId: String?) : BaseApiModel()

/** Gives the prize of a matched command to the user, in the user's city. */
@ActionValue("user.command.prizeAward")
class PrizeAwardApi(
    val command: String?,
    val channelCode: String?,
    val cityCode: String?,
    val adCode: String?
) : BaseApiModel()
