package com.cytavel.middle.securitycenter.entity

/** Posted (EventBus) when the vehicle certification flow ends: [again] to record once more, else its [finishCode]. */
data class CertFinishEvent(val again: Boolean, val finishCode: String?)
