package com.cytavel.hitch.event

/** A common route or address was added, changed or removed. */
class CommonAddrChangEvent
