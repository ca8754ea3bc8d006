package com.cytavel.travel.service.services.tabanim

/** Told when the user taps the travel tab's revert menu. */
interface OnRevertMenuClickListener {
    fun onClick()
}
