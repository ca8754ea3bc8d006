package com.cytavel.hitch.business.main.driver.auth

/** A value the driver home page builds on first use and then keeps ([attach] makes one). */
class AttachLazy<T>(initializer: () -> T) : Lazy<T> by lazy(initializer)

fun <T> attach(initializer: () -> T): Lazy<T> = AttachLazy(initializer)
