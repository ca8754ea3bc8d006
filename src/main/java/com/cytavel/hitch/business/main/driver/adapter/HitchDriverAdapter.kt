package com.cytavel.hitch.business.main.driver.adapter

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter

/** The driver home's order list: the matching list's order rows. */
typealias HitchDriverAdapter = HitchMatchDriverOrderAdapter
