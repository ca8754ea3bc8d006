package com.cytavel.hitch.event

/** The driver certification guide must reload; toastMessage is told to the user once the verified state arrives (empty: nothing). */
class HitchDriverAuthGuideRefreshEvent(val toastMessage: String = "")
