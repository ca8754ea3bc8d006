package com.cytavel.hitchplatform.sp

/** An argument that fills the `{value}` part of the [SpKey]. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class SpParam(val value: String)
