package com.cytavel.configcenterclient.abtest

/**
 * Decides one kind of condition of a config item ("type" of the condition); true when the
 * condition's value holds for this app, user or place.
 */
abstract class ConditionMatcher(val type: String) {
    abstract fun match(value: String?): Boolean
}
