/*
 * Serializable name-and-type pair; businessType is non-nullable and defaults to 0.
 */
package com.cytavel.homepage.model

import java.io.Serializable

data class ContextAwareTabEntity(
    var businessName: String = "",
    var businessType: Int = 0
) : Serializable
