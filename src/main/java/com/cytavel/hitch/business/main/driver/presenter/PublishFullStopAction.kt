package com.cytavel.hitch.business.main.driver.presenter

/** A step that ends the publish run: queued when another auto publish is still under way. */
class PublishFullStopAction private constructor() : PublishChainStep {

    override fun run(presenter: HitchDriverSuccessPresenterImplV1): Boolean = false

    companion object INSTANCE {
        operator fun invoke(): PublishChainStep = PublishFullStopAction()
    }
}
