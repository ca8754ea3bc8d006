package com.cytavel.hitch.event

import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip

/** The server pushed a free-order result for the passenger: when to ask for it. */
class HitchPassengerFreeOrderTcpEvent(val freeOrderTipsInfo: PassengerOrderTip.FreeOrderTipsInfo?)
