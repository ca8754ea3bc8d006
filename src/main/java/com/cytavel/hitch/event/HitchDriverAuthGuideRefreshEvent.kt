package com.cytavel.hitch.event

/** The driver certification guide must reload; toastMessage tells whether to tell the user. */
class HitchDriverAuthGuideRefreshEvent(val toastMessage: Boolean = false)
