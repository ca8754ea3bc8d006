package com.teldatro.cti.annotation

/**
 * A method of a CTI target that events call by its [alias] (the event's functionName). Every parameter carries
 * [CTIEventParams].
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CTIEventMethod(val alias: String)
