package com.teldatro.cti.annotation

/**
 * The key in the event's functionParams that fills this parameter of a [CTIEventMethod].
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class CTIEventParams(val alias: String)
