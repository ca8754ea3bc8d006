package com.cytavel.hitch.event

/** The safety guarantee state changed and its views must reload. */
class SafeGuaranteeRefreshEvent
