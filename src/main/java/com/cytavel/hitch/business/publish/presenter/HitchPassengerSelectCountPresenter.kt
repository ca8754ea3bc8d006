package com.cytavel.hitch.business.publish.presenter

/** The seat count picker of the older publish pages; the picker does its work itself. */
interface HitchPassengerSelectCountPresenter {
    interface View
}
