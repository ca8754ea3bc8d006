/*
 * Request model with no fields of its own; its annotated action string is what distinguishes it.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.homepage.getUserMode")
class UserModeRequest: BaseApiModel()
