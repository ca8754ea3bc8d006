/*
 * Data class request carrying one integer mode type, so it gets generated equality and copy.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.homepage.updateUserMode")
data class UserModeTranslationRequest(
    val userModeType: Int
):BaseApiModel()
