package com.cytavel.hitch.business.model.blame.model.entity

import java.io.Serializable

/** The user's journeys with an unpaid fee. */
class UnpaidJourneyResult : ArrayList<UnpaidJourneyItem>(), Serializable
