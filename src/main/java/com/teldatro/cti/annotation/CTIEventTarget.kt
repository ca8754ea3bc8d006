package com.teldatro.cti.annotation

/**
 * Names a class as a CTI target: events whose targetName (or page name) is [alias] are handled by its
 * [CTIEventMethod]s.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CTIEventTarget(val alias: String)
