/*
 * Supplies a new, empty HashSet of strings on each invocation.
 */
package com.cytavel.hitch.business.model.model.entity

object DriverHomeOrderItemExposeSetFactory :
    (() -> HashSet<String>) {
    override fun invoke(): HashSet<String> = HashSet<String>()
}
