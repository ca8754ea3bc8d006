package com.cytavel.hitch.event

/** The user's trust score was fetched again; changed tells whether it differs from the stored one. */
class TrustScoreChangeEvent(val changed: Boolean)
