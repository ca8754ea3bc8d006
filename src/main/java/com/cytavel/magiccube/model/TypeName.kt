package com.cytavel.magiccube.model

/** Node type a custom template ([com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate]) renders. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TypeName(val name: String)
