package com.cytavel.hitch.business.main.driver.auth

/** The driver home page's location holder; the page builds one and calls no member of it. */
class HitchLocation
