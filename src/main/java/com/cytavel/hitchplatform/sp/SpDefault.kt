package com.cytavel.hitchplatform.sp

/** The argument of a get function that is answered when nothing is stored. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class SpDefault
