/*
 * Mutable holder for a button's label, URL, toast text and action flag.
 */
package com.cytavel.homepage.model

data class ButtonEntity(
        var label: String? = "",
        var action: Boolean = false,
        var buttonUrl: String? = "",
        var toastText: String? = ""
)
