/*
 * Each call yields a fresh empty HashSet, so callers never share one.
 */
package com.cytavel.hitch.business.model.model.entity

object OrderItemExposeSetFactory :
        (() -> HashSet<String>) {
    override fun invoke(): HashSet<String> = HashSet<String>()
}
