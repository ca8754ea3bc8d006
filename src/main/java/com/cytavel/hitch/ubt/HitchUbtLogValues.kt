package com.cytavel.hitch.ubt

/** The common values of hitch tracking; the event ids are in the Hitch*UbtLogValues objects. */
object HitchUbtLogValues
