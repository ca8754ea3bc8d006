/*
 * Holds two non-null button strings, app and ali, each defaulting to empty.
 */
package com.cytavel.homepage.model

data class TaskCenterButtonEntity(
        var app: String = "",
        var ali: String = ""
)
