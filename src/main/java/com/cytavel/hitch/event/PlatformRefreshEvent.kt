package com.cytavel.hitch.event

/** The driver platform page must reload. */
class PlatformRefreshEvent
