package com.cytavel.hitch.business.home

/**
 * The hitch home host's map view model: the same class as the host's map pin
 * ([com.cytavel.maphitch.HitchMap]), so a page that takes it from the activity's view models
 * shares the one map its presenter made.
 */
typealias HitchMapViewModel = com.cytavel.maphitch.HitchMap
