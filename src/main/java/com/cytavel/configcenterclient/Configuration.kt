package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.ConditionMatcher
import retrofit2.Retrofit

/**
 * How the config center reaches its gateway (a Retrofit on baseUrl), which condition matchers
 * decide the conditional items, and who is asking.
 */
class Configuration(
    val retrofit: Retrofit?,
    val matchers: List<*>?,
    val clientInfo: ClientInfo,
    val isDebug: Boolean,
    val baseUrl: String
) {
    fun conditionMatchers(): List<ConditionMatcher> = matchers?.filterIsInstance<ConditionMatcher>() ?: emptyList()
}
