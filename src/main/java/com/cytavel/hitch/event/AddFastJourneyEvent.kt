package com.cytavel.hitch.event

/** An emergency contact was added from the journey flow, so the journey page may go on. */
class AddFastJourneyEvent
