/*
 * Failure carrying a server response code and message.
 */
package com.cytavel.mvi.core

data class NetWorkException(val code: Int, val msg: String) : RuntimeException()
