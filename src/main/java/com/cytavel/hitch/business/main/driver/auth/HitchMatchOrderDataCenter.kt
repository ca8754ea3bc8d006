package com.cytavel.hitch.business.main.driver.auth

/** The driver home page's holder of match order data; the page builds one and calls no member of it. */
class HitchMatchOrderDataCenter
