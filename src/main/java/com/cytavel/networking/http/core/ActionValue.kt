package com.cytavel.networking.http.core

/**
 * Names the gateway action of a request class. The gateway client writes it into the body's "action" field.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class ActionValue(val value: String)
