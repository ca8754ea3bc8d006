package com.cytavel.hitchplatform.sp

/** The argument of a set function that is stored. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class SpValue
