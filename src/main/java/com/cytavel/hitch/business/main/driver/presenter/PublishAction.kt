package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.event.AutoPublishData

/**
 * One step of the driver home's top-search publish: the presenter queues steps with addAction and
 * runs them with onAction, the last queued first; a step that returns false ends the run.
 */
interface PublishChainStep {
    fun run(presenter: HitchDriverSuccessPresenterImplV1): Boolean
}

/** The last step: publishes the route a top search handed over. */
class PublishAction private constructor(private val data: AutoPublishData) : PublishChainStep {

    override fun run(presenter: HitchDriverSuccessPresenterImplV1): Boolean {
        presenter.publishSearchedRoute(data)
        return true
    }

    companion object INSTANCE {
        operator fun invoke(data: AutoPublishData): PublishChainStep = PublishAction(data)
    }
}
