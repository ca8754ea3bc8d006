/*
 * Callback contract for running a tab animation, given the isRecover flag.
 */
package com.cytavel.travel.remote.service.tabanim

interface ITabAnimDelegate {
    fun animateTab(isRecover: Boolean)
}
