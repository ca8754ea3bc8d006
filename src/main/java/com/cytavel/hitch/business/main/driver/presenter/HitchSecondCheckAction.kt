package com.cytavel.hitch.business.main.driver.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * The second check before the first publish from the driver home: the run goes on only while
 * the page ([owner]) is still shown, since the phone check before it may outlast the page.
 */
class HitchSecondCheckAction(private val owner: LifecycleOwner) : PublishChainStep {

    override fun run(presenter: HitchDriverSuccessPresenterImplV1): Boolean =
        owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
