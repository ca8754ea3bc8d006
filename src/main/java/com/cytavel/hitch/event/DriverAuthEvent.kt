package com.cytavel.hitch.event

/** The driver's certification status changed (the audit status code). */
class DriverAuthEvent(var status: Int)
