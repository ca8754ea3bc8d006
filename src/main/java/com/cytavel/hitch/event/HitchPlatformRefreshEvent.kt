package com.cytavel.hitch.event

/** The platform home must reload its hitch cards; force also reloads what is cached. */
class HitchPlatformRefreshEvent(val force: Boolean)
