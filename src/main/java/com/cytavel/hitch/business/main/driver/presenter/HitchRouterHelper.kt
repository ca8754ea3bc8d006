package com.cytavel.hitch.business.main.driver.presenter

/** Hands a step on to the publish run as the next one to queue (see firstOpenDriverPublish). */
class HitchRouterHelper private constructor() {

    fun invokeNextParam(step: PublishChainStep): PublishChainStep = step

    companion object {
        val instance: HitchRouterHelper by lazy { HitchRouterHelper() }
    }
}
