package com.cytavel.hitch.business.model.model.entity

/** The user's common routes, as the route list request returns them (a JSON array). */
class HitchRouteList : ArrayList<HitchRoute>()
