package com.cytavel.component.cache.contract

/** A separate store of the app's small caches, by the part that keeps data there. */
enum class HelloCacheDataSpace(val spaceName: String) {
    HelloCacheDataSpaceDefault("hello_cache_default"),
    HelloCacheDataSpaceRiskControl("hello_cache_risk_control")
}
